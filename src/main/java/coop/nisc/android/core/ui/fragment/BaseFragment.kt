/*
 * Shared base for the app's fragments. onAttach injects fields from the root Toothpick scope, so
 * bus is set before onResume registers it. Registration and the page-view record happen on every
 * resume, and the fragment leaves the bus on pause. The show and remove helpers forward to the
 * host activity through LoadingListener, which is resolved on each call. They therefore do nothing
 * before attach, after detach, or when the host does not implement it. The analytics helpers
 * attach the current page name to each event.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.squareup.otto.Bus

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.CoopDetail

import javax.inject.Inject

import toothpick.Toothpick

/**
 * Base of the app's screens' fragments: it injects the fragment when attached, keeps it on the
 * event bus while resumed, records a page view under [getPageName] (none when null), and shows
 * loading, message and progress views through its host activity.
 */
abstract class BaseFragment : Fragment() {

    /**
     * What the host activity does for its fragments; a host that is not one ignores the requests.
     */
    interface LoadingListener {
        fun showLoading()
        fun removeLoading()
        fun showMessage(title: String?, message: String?, finishActivityOnDismiss: Boolean, dialogTag: String?)
        fun showMessage(title: String?, message: String?, finishActivityOnDismiss: Boolean, cancellable: Boolean, dialogTag: String?)
        fun showMessage(title: String?, message: String?, finishActivityOnDismiss: Boolean, cancellable: Boolean,
                        treatDismissAsAcceptance: Boolean, dialogTag: String?)
        fun showProgress(title: String?, message: String?, cancelable: Boolean, cancellableOnBackKey: Boolean, dialogTag: String?)
        fun removeProgress(dialogTag: String?)
        fun showInvalidAuthDialog()
        fun createShowDialogFragmentTransaction(fragment: DialogFragment, fragmentTag: String?)
    }

    companion object {
        /**
         * Default tag for message dialogs shown without one.
         */
        const val GENERIC_MESSAGE_TAG = "genericMessageTag"
    }

    @Inject
    lateinit var bus: Bus

    /**
     * This getter and the configuration getters below look the instance up in the injector on
     * every access.
     */
    val injector: Injector
        get() = SmartHubToothpick.getInjector()

    val configurationManager: ConfigurationManager
        get() = injector.getInstance(ConfigurationManager::class.java)

    val coopConfiguration: CoopConfiguration
        get() = configurationManager.coopConfiguration

    val coopDetail: CoopDetail?
        get() = configurationManager.coopDetail

    /**
     * Lazy, so the model is fetched only on first use, such as the first resume or a tracked
     * click.
     */
    private val analyticsModel: AnalyticsModel by lazy { injector.getInstance(AnalyticsModel::class.java) }

    /**
     * The result of a cast: null when the fragment is detached or the host is not a
     * LoadingListener.
     */
    private val loadingListener: LoadingListener?
        get() = activity as? LoadingListener

    /**
     * A null name skips the page-view record in onResume, and the button and generic events then
     * carry null as their page.
     */
    abstract fun getPageName(): String?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onResume, which uses the injected bus.
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT))
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the fragment receives bus events only while it
        // is resumed.
        bus.register(this)
        getPageName()?.let { analyticsModel.trackPageView(it, javaClass.simpleName) }
    }

    override fun onPause() {
        super.onPause()
        bus.unregister(this)
    }

    fun showLoadingView() {
        loadingListener?.showLoading()
    }

    fun removeLoadingView() {
        loadingListener?.removeLoading()
    }

    /**
     * JvmOverloads gives Java callers a form without the tag, which then uses GENERIC_MESSAGE_TAG.
     */
    @JvmOverloads
    fun showMessageView(title: String?, message: String?, finishActivityOnDismiss: Boolean, tag: String? = GENERIC_MESSAGE_TAG) {
        loadingListener?.showMessage(title, message, finishActivityOnDismiss, tag)
    }

    fun showMessageView(title: String?, message: String?, finishActivityOnDismiss: Boolean, cancelable: Boolean, tag: String?) {
        loadingListener?.showMessage(title, message, finishActivityOnDismiss, cancelable, tag)
    }

    fun showMessageView(title: String?, message: String?, finishActivityOnDismiss: Boolean, cancelable: Boolean,
                        treatDismissAsAcceptance: Boolean, tag: String?) {
        loadingListener?.showMessage(title, message, finishActivityOnDismiss, cancelable, treatDismissAsAcceptance, tag)
    }

    /**
     * The progress dialog always spins without end, so [isIndeterminate] changes nothing;
     * [isCancelable] lets Back and a touch outside close it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showProgressView(title: String?, message: String?, isIndeterminate: Boolean, isCancelable: Boolean, tag: String?) {
        // cancellableOnBackKey is always passed as false here.
        loadingListener?.showProgress(title, message, isCancelable, false, tag)
    }

    fun removeProgressView(tag: String?) {
        loadingListener?.removeProgress(tag)
    }

    fun showDialogFragment(fragment: DialogFragment, tag: String?) {
        // The host shows the dialog fragment through a transaction under the given tag.
        loadingListener?.createShowDialogFragmentTransaction(fragment, tag)
    }

    /** An error message under the generic error title; dismissing it keeps the screen. */
    fun showGenericErrorDialog(message: String?) {
        showMessageView(getString(R.string.generic_dialog_title_error), message, false)
    }

    fun showInvalidAuthDialog() {
        loadingListener?.showInvalidAuthDialog()
    }

    fun trackButtonClickWithPageData(description: String) {
        // getPageName is called at each event, so events carry the page name current at that
        // moment.
        analyticsModel.trackButtonEvent(ButtonEvent(description, getPageName()))
    }

    @JvmOverloads
    fun trackEventWithPageData(eventName: String, value: String? = null) {
        // value is optional, and Java callers get a one-argument form from JvmOverloads.
        analyticsModel.trackGenericEvent(GenericEvent(eventName, getPageName(), value))
    }
}
