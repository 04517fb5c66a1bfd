/*
 * A FrameLayout that shows a marketing banner as an image, as alt text, or not at all, following
 * states collected from a MarketingBannerViewModel, and turns taps on the visible part into
 * navigation. While the view is shown, one coroutine in the enclosing Fragment's or Activity's
 * lifecycle scope collects the view model's state while the activity is at least STARTED;
 * detaching or hiding the view cancels it. Each bound state first sets which child is visible,
 * then setNavigation wires a listener to that child. A tap either opens an external URI with
 * ACTION_VIEW or launches an internal link's next activity, and it logs an analytics event before
 * starting the activity.
 */
package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat.getDrawable
import androidx.core.graphics.drawable.toBitmapOrNull
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.Lifecycle.State.STARTED
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.MarketingBannerBinding
import coop.nisc.android.core.extensions.getInflater
import coop.nisc.android.core.pojo.analytics.MarketingBannerEvent
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination.UNKNOWN_DESTINATION
import coop.nisc.android.core.pojo.marketing.MarketingBannerData.Action
import coop.nisc.android.core.pojo.marketing.MarketingBannerData.Action.External
import coop.nisc.android.core.pojo.marketing.MarketingBannerData.Action.Internal
import coop.nisc.android.core.pojo.marketing.MarketingBannerData.Action.None
import coop.nisc.android.core.util.InternalLinking.InternalLink
import coop.nisc.android.core.util.InternalLinking.InternalLink.Companion.create
import coop.nisc.android.core.util.activity
import coop.nisc.android.core.util.formatDestinationNameForTracking
import coop.nisc.android.core.util.viewModels
import coop.nisc.android.core.viewmodel.widget.MarketingBannerViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 *  Visually swaps between the image and alt text states that are provided by the MarketingBannerViewModel;
 *  reacts to user touch to navigate using that Marketing Banner's action
 * */
class MarketingBanner(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gives the one- and two-argument constructors that XML inflation and code use, with
     * defStyleAttr fixed at 0.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Inflates the layout straight into this view; it is declared before the init block, so the
     * binding already exists when showStaticImage runs.
     */
    private val binding: MarketingBannerBinding = MarketingBannerBinding.inflate(getInflater(), this, true)
    /**
     * Not resolved until the first read of viewModel.
     */
    private val viewModelDelegate: Lazy<MarketingBannerViewModel> = viewModels<MarketingBannerViewModel>(
        factoryProducer = { MarketingBannerViewModel.Factory() })
    /**
     * Non-null while a collection job is running; scheduleStateBinding checks it so that only one
     * job is started.
     */
    private var stateBindingJob: Job? = null

    init {
        // An id is needed because notifyCounterOnFirstCreation registers its listener under this
        // view's id.
        setIdIfNeeded()
        // In the layout editor a placeholder image is shown and no state is ever collected.
        if (isInEditMode) showStaticImage()
    }

    /**
     * Looked up again on each read: findFragment throws IllegalStateException when the view isn't
     * inside a Fragment, and the host activity's scope is used instead.
     */
    private val lifecycleScope: LifecycleCoroutineScope
        get() = try {
            findFragment<Fragment>().lifecycleScope
        } catch (e: IllegalStateException) { // findFragment() requires a Fragment
            activity.lifecycleScope
        }

    /**
     * The image is checked first, so it wins if both children are visible; null when neither is.
     */
    private val visibleElement: View?
        get() = binding.bannerImage.takeIf { it.isVisible } //takes first view that is visible, returns null if neither views are "visible"
            ?: binding.altTextContainer.takeIf { it.isVisible }

    /**
     * Compared with the simple class names in a destination's route.
     */
    private val currentActivityName: String
        get() = context::class.java.simpleName

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching can make the view shown, so the binding decision is made again here.
        onShownStateChange()
    }

    override fun onDetachedFromWindow() {
        // Stops collection before the view leaves the window.
        cancelStateBinding()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Runs on visibility changes of this view or an ancestor, either of which can change
        // isShown.
        onShownStateChange()
    }

    private fun setIdIfNeeded() {
        // An id set in XML or code is kept.
        if (id == NO_ID) {
            id = R.id.marketing_banner
        }
    }

    /**
     * If either the drawable or its bitmap conversion yields null, the banner is hidden instead.
     */
    private fun showStaticImage() {
        getDrawable(context.resources, R.drawable.image_unavailable, null)
            ?.toBitmapOrNull()
            ?.let { showImage(UiState.Image(it, null, None)) }
            ?: hide()
    }

    /**
     * isShown is true only when the view is attached and it and all its ancestors are visible;
     * every other case stops collection.
     */
    private fun onShownStateChange() {
        if (isShown && !isInEditMode) {
            notifyCounterOnFirstCreation()
            scheduleStateBinding()
        } else {
            cancelStateBinding()
        }
    }

    private fun notifyCounterOnFirstCreation() {
        // Registered on every transition to shown.
        activity.addOnFirstCreationListener(id) { viewModel.notifyBannerCounterOfNavigation() }
    }

    private fun scheduleStateBinding() {
        // Already collecting, so a second job isn't launched.
        if (stateBindingJob != null) return
        stateBindingJob = lifecycleScope.launch {
            // Collection stops whenever the activity drops below STARTED and restarts when it
            // returns there, while the outer job lasts until cancelStateBinding.
            activity.repeatOnLifecycle(STARTED) {
                viewModel.uiBannerState.collect { bindState(it) }
            }
        }
    }

    private fun cancelStateBinding() {
        stateBindingJob?.cancel()
        stateBindingJob = null
    }

    @VisibleForTesting
    internal fun bindState(state: UiState) {
        when (state) {
            is UiState.Image -> showImage(state)
            is UiState.Text -> showText(state)
            UiState.Hidden -> hide()
        }
        // Must follow the visibility change, since setNavigation reads visibleElement; for Hidden
        // neither child is visible, so existing listeners are left on the now hidden views.
        setNavigation(state.action)
    }

    /**
     * Every state carries an action, and Hidden's action is always None.
     */
    internal sealed class UiState {
        abstract val action: Action

        data class Image(val image: Bitmap, val altText: String?, override val action: Action) : UiState()
        data class Text(val altText: String, override val action: Action) : UiState()
        data object Hidden : UiState() {
            override val action: Action = None
        }
    }

    /**
     * Shows the container and image and hides the alt text; a null altText clears the content
     * description.
     */
    private fun showImage(imageState: UiState.Image) {
        binding.bannerImageContainer.isVisible = true
        binding.altTextContainer.isVisible = false
        binding.bannerImage.setImageBitmap(imageState.image)
        binding.bannerImage.contentDescription = imageState.altText
        binding.bannerImage.isVisible = true
    }

    /**
     * Keeps the container visible but swaps the image for the alt text.
     */
    private fun showText(textState: UiState.Text) {
        binding.bannerImageContainer.isVisible = true
        binding.bannerImage.isVisible = false
        binding.altText.text = textState.altText
        binding.altTextContainer.isVisible = true
    }

    private fun hide() {
        binding.bannerImageContainer.isVisible = false
        binding.bannerImage.isVisible = false
        binding.altTextContainer.isVisible = false
    }

    private fun setNavigation(action: Action) {
        if (visibleElement == binding.bannerImage) {
            binding.altTextContainer.setOnClickListener(null)
            // The listener returns the check's result, so a press inside the image is consumed and
            // navigates at once on ACTION_DOWN, not on release, while other events return false.
            binding.bannerImage.setOnTouchListener { view, motionEvent ->
                shouldProcessImageTouchEvent(motionEvent, view).also { clicked ->
                    if (clicked) onBannerClick(action, view)
                }
            }
        } else if (visibleElement == binding.altTextContainer) {
            binding.bannerImage.setOnTouchListener(null)
            binding.altTextContainer.setOnClickListener { view -> onBannerClick(action, view) }
        }
    }

    // Only allow Image to react to user if touch is actually over image
    private fun shouldProcessImageTouchEvent(event: MotionEvent, view: View): Boolean =
        event.action == MotionEvent.ACTION_DOWN
                && view is ImageView
                && isWithinImage(view, event)

    private fun isWithinImage(imageView: ImageView, event: MotionEvent): Boolean {
        // Maps the drawable's bounds through imageMatrix into view coordinates to match the touch
        // point; e.g. bounds 0,0,100,50 scaled by 2 become 0,0,200,100, so a touch at (150,80) is
        // inside and one at (150,120) isn't.
        val matrix = RectF(imageView.drawable.bounds)
        val finalRect = RectF()
        imageView.imageMatrix.mapRect(finalRect, matrix)
        return finalRect.contains(event.x, event.y)
    }

    private fun onBannerClick(action: Action, view: View) {
        when (action) {
            is None -> Unit //do nothing
            is Internal -> onInternalNavigation(view, action.actionData, action.emptyContextIntentInfo)
            is External -> onExternalNavigation(view, action.actionData)
        }
    }

    private fun onExternalNavigation(view: View, actionData: String) {
        // Blank action data is ignored with no feedback.
        actionData.takeUnless { it.isBlank() }
            ?.let {
                val intent = Intent(ACTION_VIEW, Uri.parse(it))
                try {
                    // Logged before the launch, so the event is still recorded when no app can
                    // handle the URI.
                    trackMarketingBannerEvent("External Url")
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Shown when no installed app handles the VIEW intent.
                    AlertDialog.Builder(view.context)
                        .setMessage(view.context.getString(R.string.bill_pay_dialog_title_no_application_available))
                        .setPositiveButton(R.string.generic_btn_ok) { dialog, _ -> dialog.dismiss() }.show()
                }
            }
    }

    private fun onInternalNavigation(view: View, actionData: String, emptyContextIntentInfo: Intent?) {
        // Links that parse to UNKNOWN_DESTINATION do nothing.
        create(actionData)
            .takeUnless { it.destination == UNKNOWN_DESTINATION }
            ?.let { destinationLink ->
                getNextActivityIfAllowed(destinationLink)?.let {
                    // Only reached when navigation is allowed, so blocked taps aren't logged.
                    trackMarketingBannerEvent(formatDestinationNameForTracking(destinationLink.destination))
                    val intentToLaunch = getIntentForInternalLink(emptyContextIntentInfo, view, it, destinationLink)
                    view.context.startActivity(intentToLaunch)
                }
            }
    }

    /**
     * Returns null when the current activity already lies on the destination's route, which keeps
     * the banner from opening a screen the user is already on the way to.
     */
    private fun getNextActivityIfAllowed(destinationLink: InternalLink): Class<out Activity>? =
        destinationLink.getNextDestination().takeUnless { isCurrentActivityInDestinationRoute(destinationLink.destination) }

    private fun isCurrentActivityInDestinationRoute(destination: InternalLinkDestination): Boolean =
        destination.route.any { it.simpleName == currentActivityName }

    // Reuses the given intent when present and adds the link and root activity extras
    private fun getIntentForInternalLink(
        emptyContextIntentInfo: Intent?,
        view: View,
        nextActivity: Class<out Activity>,
        destinationLink: InternalLink
    ): Intent {
        // apply changes the Intent passed in by pointing its component at the next activity;
        // without one, a new explicit Intent is built.
        val intent = emptyContextIntentInfo?.apply { component = ComponentName(view.context, nextActivity) } ?: Intent(view.context, nextActivity)
        // The extras from the current activity's launch intent, or an empty bundle when it has
        // none.
        val bundle = activity.intent.extras ?: Bundle.EMPTY
        intent.putExtra("internalLink", destinationLink)
        // Records the launching context's class as the root activity next to its extras.
        intent.putExtra("coop.nisc.android.core.internalLinkRootActivity", view.context.javaClass)
        intent.putExtra("coop.nisc.android.core.bundleDataRootActivity", bundle)
        return intent
    }

    private fun trackMarketingBannerEvent(eventDescription: String) {
        activity.analyticsModel.trackMarketingBannerEvent(MarketingBannerEvent(eventDescription))
    }

    /**
     * Reading this resolves the lazy delegate the first time.
     */
    @VisibleForTesting
    internal val viewModel: MarketingBannerViewModel
        get() = viewModelDelegate.value
}
