/*
 * Base for list screens; it works like BaseFragment but has no event bus. It injects from the root
 * scope at attach and records a page view on every resume when getPageName is not null. It
 * forwards loading and message requests to a host LoadingListener and does nothing when the host
 * is not one.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import androidx.fragment.app.ListFragment

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import toothpick.Toothpick

/**
 * Base of the app's list fragments: it injects the fragment when attached, records a page view
 * under [getPageName] (none when null), and shows loading, message and error views through the
 * host activity.
 */
abstract class BaseListFragment : ListFragment() {

    /**
     * What the host activity does for its list fragments; a host that is not one ignores the
     * requests.
     */
    interface LoadingListener {
        fun showLoading()
        fun removeLoading()
        fun showMessage(title: String?, message: String?, finishActivityOnDismiss: Boolean, dialogTag: String?)
    }

    private val analyticsModel: AnalyticsModel by lazy {
        SmartHubToothpick.getInjector().getInstance(AnalyticsModel::class.java)
    }

    /**
     * Resolved on each call, so it is null before attach and after detach.
     */
    private val loadingListener: LoadingListener?
        get() = activity as? LoadingListener

    abstract fun getPageName(): String?

    /** Fills the subclass's injected fields, as [BaseFragment] does. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT))
    }

    override fun onResume() {
        super.onResume()
        getPageName()?.let { analyticsModel.trackPageView(it, javaClass.simpleName) }
    }

    fun showLoadingView() {
        loadingListener?.showLoading()
    }

    fun removeLoadingView() {
        loadingListener?.removeLoading()
    }

    /**
     * Unlike in BaseFragment, the tag has no default and is passed on as given.
     */
    fun showMessageView(title: String?, message: String?, finishActivityOnDismiss: Boolean, tag: String?) {
        loadingListener?.showMessage(title, message, finishActivityOnDismiss, tag)
    }

    /** A failed load: [message] under the error title; the screen stays. */
    fun showErrorView(message: String) {
        // Shown with a null dialog tag.
        showMessageView(getString(R.string.generic_dialog_title_error), message, false, null)
    }

    /**
     * Only delegates to showErrorView, under the same name BaseFragment offers.
     */
    fun showGenericErrorDialog(message: String) = showErrorView(message)

    fun trackButtonClickWithPageData(description: String) {
        // Passes whatever getPageName returns, including null.
        analyticsModel.trackButtonEvent(ButtonEvent(description, getPageName()))
    }
}
