/*
 * Gives dialog fragments a bus and an analytics model taken from the app's injector, a page view
 * recorded each time the dialog resumes, and helpers that tag button and generic events with the
 * page name. Both dependencies are lazy, so nothing is looked up until a member first reads them.
 * After that, the same instance serves the fragment for its whole life.
 */
package coop.nisc.android.core.ui.dialog

import androidx.appcompat.app.AppCompatDialogFragment

import com.squareup.otto.Bus

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.GenericEvent

/**
 * Base of the app's dialogs: the event bus, messages through the host activity, and analytics
 * under the dialog's page name (a dialog whose page name is null records no page view).
 */
abstract class BaseDialogFragment : AppCompatDialogFragment() {

    /**
     * What a host activity does for the dialogs it shows.
     */
    interface DialogLoadingListener {
        fun showMessage(title: String?, message: String?, finishActivityOnDismiss: Boolean, dialogTag: String?)
    }

    /**
     * Resolved from the injector on first access and kept afterwards.
     */
    protected val bus: Bus by lazy { SmartHubToothpick.getInjector().getInstance(Bus::class.java) }

    private val analyticsModel: AnalyticsModel by lazy {
        SmartHubToothpick.getInjector().getInstance(AnalyticsModel::class.java)
    }

    abstract fun getPageName(): String?

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a dialog that comes back to the foreground records another page
        // view; the class's simple name goes along with the page name.
        getPageName()?.let { analyticsModel.trackPageView(it, javaClass.simpleName) }
    }

    /**
     * Shows a message dialog through the host activity; nothing happens when the host is not a
     * [DialogLoadingListener].
     */
    fun showMessageView(title: String?, message: String?, finishActivityOnDismiss: Boolean, dialogTag: String?) {
        (activity as? DialogLoadingListener)?.showMessage(title, message, finishActivityOnDismiss, dialogTag)
    }

    fun trackButtonClickWithPageData(description: String) {
        // The page name may be null here, and the button event is still sent.
        analyticsModel.trackButtonEvent(ButtonEvent(description, getPageName()))
    }

    @JvmOverloads
    fun trackEventWithPageData(eventName: String, value: String? = null) {
        analyticsModel.trackGenericEvent(GenericEvent(eventName, getPageName(), value))
    }
}
