/*
 * Shows a bottom-anchored card with a message and an optional action button, mirrored in every
 * registered activity. Callers build a request with make and setAction, then show hands a Record
 * to the Manager singleton, which adds a new CustomSnackbar view to each registered activity's
 * decor view. Manager keeps the record while it is current, re-shows it on onStart, detaches the
 * view on onStop and forgets the activity on onDestroy. Tapping the close icon or the action
 * button dismisses the snackbar everywhere and clears the record, so the next show call is
 * accepted.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.SnackbarLayoutBinding
import coop.nisc.android.core.extensions.getInflater
import coop.nisc.android.core.util.UtilEdgeToEdge
import coop.nisc.android.core.util.UtilPixel
import coop.nisc.android.core.util.activity
import coop.nisc.android.core.util.requestApplyInsetsWhenAttached

import kotlinx.coroutines.launch

class CustomSnackbar : CardView {

    companion object {
        private const val ANIMATION_MS = 200L
        fun make(@StringRes message: Int): Builder {
            return Builder(message)
        }

        /**
         * An activity has to be registered here before a show call can put a snackbar into it.
         */
        fun registerActivityForSnackbarDisplay(activity: ComponentActivity) {
            Manager.observe(activity)
        }
    }

    class Builder(@param:StringRes private val message: Int) {
        private var action: Action? = null
        fun setAction(
            @StringRes actionText: Int,
            onActionClick: (CustomSnackbar.() -> Unit),
        ): Builder {
            this.action = Action(actionText, onActionClick)
            return this
        }

        fun show() {
            // The record is dropped if another one is already current.
            Manager.setCurrentRecord(Record(message, action))
        }
    }

    private data class Record(@param:StringRes val message: Int, val action: Action?)
    private data class Action(@param:StringRes val textRes: Int, val onClickListener: CustomSnackbar.() -> Unit)

    private object Manager : DefaultLifecycleObserver {
        /**
         * Maps each registered activity to the view it is showing, or to null when none is
         * attached. Keys are removed on destroy.
         */
        private val registeredActivities = mutableMapOf<ComponentActivity, CustomSnackbar?>()
        /**
         * Non-null from an accepted show call until dismiss. While it is set, later show calls are
         * ignored, so only one message is live at a time.
         */
        private var currentSnackbarRecord: Record? = null

        fun setCurrentRecord(snackbarRecord: Record) {
            if (currentSnackbarRecord != null) return // Ignore show calls for already showing snackbar
            currentSnackbarRecord = snackbarRecord

            registeredActivities.forEach { (activity, _) ->
                activity.lifecycleScope.launch {
                    showSnackbar(snackbarRecord, activity)
                }
            }
        }

        /**
         * Removes the views first and clears the record last, so activities that start later do
         * not bring the message back.
         */
        fun dismiss() {
            registeredActivities.forEach { (activity, snackbar) ->
                if (snackbar != null) {
                    removeSnackbar(activity)
                }
            }
            currentSnackbarRecord = null
        }

        fun observe(activity: ComponentActivity) {
            activity.lifecycle.addObserver(this)
            registeredActivities[activity] = null
        }

        /**
         * Builds a new view for the live record each time the activity starts, so the message
         * reappears after the activity was in the background.
         */
        override fun onStart(owner: LifecycleOwner) {
            if (owner is ComponentActivity && currentSnackbarRecord != null) {
                showSnackbar(currentSnackbarRecord!!, owner)
            }
        }

        /**
         * Only the view is removed here. The record stays, so onStart can show the message again.
         */
        override fun onStop(owner: LifecycleOwner) {
            if (owner is ComponentActivity) {
                removeSnackbar(owner)
            }
        }

        /**
         * Drops the destroyed activity so the map and the lifecycle no longer hold it.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            registeredActivities.remove(owner)
            owner.lifecycle.removeObserver(this)
        }

        fun showSnackbar(record: Record, activity: ComponentActivity) {
            val newSnackbar = CustomSnackbar(activity, record.message)
            if (record.action != null) {
                newSnackbar.setAction(record.action)
            }
            // show returns the view itself, which is stored so removeSnackbar can animate it out
            // later.
            registeredActivities[activity] = newSnackbar.show()
        }

        /**
         * The map entry is cleared at once, while the view leaves the decor view only when its
         * exit animation ends.
         */
        fun removeSnackbar(activity: ComponentActivity) {
            registeredActivities[activity]?.remove()
            registeredActivities[activity] = null
        }
    }

    /**
     * Inflated with attachToParent set to true, so the layout is already a child of this card
     * before either constructor body runs.
     */
    private val binding = SnackbarLayoutBinding.inflate(getInflater(), this, true)

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Private, so message snackbars can only be created through Manager.
     */
    private constructor(context: Context, message: Int) : super(context) {
        init(context)
        binding.snackbarText.text = context.getString(message)
    }

    private fun init(context: Context) {
        cardElevation = UtilPixel.convertDpsToPixels(context, 8)
        setBackgroundColor(context.getColor(R.color.transparent))
        contentDescription = "snackbar"
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
        // An empty listener makes the card clickable, so it consumes taps instead of passing them
        // to the views beneath it.
        setOnClickListener {}
        // Dismisses through Manager, which removes the snackbar from all activities, not only from
        // this view.
        binding.snackbarIcon.setOnClickListener { Manager.dismiss() }
    }

    private fun getDecorView(): ViewGroup? {
        return activity.window.decorView as? ViewGroup
    }

    private fun setAction(action: Action): CustomSnackbar {
        val actionButton = binding.snackbarAction
        actionButton.setVisibility(VISIBLE)
        actionButton.setText(actionButton.context.getString(action.textRes))
        actionButton.setOnClickListener {
            // Dismisses through the close icon's listener first, then runs the caller's callback
            // with this snackbar as the receiver.
            binding.snackbarIcon.callOnClick()
            action.onClickListener.invoke(this)
        }
        return this
    }

    /**
     * If the decor view already holds a CustomSnackbar, that view animates out and this one is
     * added when the animation finishes. Otherwise this one is added right away.
     */
    private fun show(): CustomSnackbar {
        val existingSnackbar = findExistingSnackbar()
        if (existingSnackbar != null) {
            existingSnackbar.replace(this)
        } else {
            addToView()
        }
        return this
    }

    private fun remove() {
        removeFromView()
    }

    private fun findExistingSnackbar(): CustomSnackbar? {
        // Only direct children of the decor view are checked.
        return getDecorView()?.children?.firstOrNull { it is CustomSnackbar } as? CustomSnackbar
    }

    private fun replace(newSnackbar: CustomSnackbar) {
        removeFromView { newSnackbar.addToView() }
    }

    private fun addToView() {
        // Nothing is shown if the decor view is not a ViewGroup.
        val decorView = getDecorView() ?: return
        binding.root.setOnApplyWindowInsetsListener(UtilEdgeToEdge.getPaddingInsetsListener(binding.root))
        this.requestApplyInsetsWhenAttached()
        decorView.addView(this)
        playEnterAnimation()
    }

    private fun removeFromView(onAnimationEnd: (() -> Unit)? = null) {
        val decorView = getDecorView() ?: return
        // A result of -1 means this view is not attached, so no exit animation is played.
        if (decorView.indexOfChild(this) != -1) {
            playExitAnimation(
                onFinish = {
                    decorView.removeView(this)
                    onAnimationEnd?.invoke()
                }
            )
        }
    }

    /**
     * Example: a height of 120 px and a bottom margin of 16 px give 136, which moves the card
     * fully below its resting place.
     */
    private fun getTranslationDistance(): Float {
        return (height + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)).toFloat()
    }

    private fun playEnterAnimation() {
        // The current offset is kept as the end point, so the card slides up from below and stops
        // at its resting place.
        val targetYTranslation = translationY
        alpha = 0f
        translationY = getTranslationDistance()
        animate()
            .alpha(1f)
            .translationY(targetYTranslation)
            .setDuration(ANIMATION_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * The end action runs only after the fade and slide finish, and it is where the caller
     * detaches the view.
     */
    private fun playExitAnimation(onFinish: () -> Unit) {
        animate()
            .alpha(0f)
            .translationY(getTranslationDistance())
            .setDuration(ANIMATION_MS)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { onFinish() }
            .start()
    }
}
