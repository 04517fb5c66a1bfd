/*
 * Hosts the trouble-ticket creation screen in a single pane. onCreatePane picks the TMS fragment
 * or the standard one from coopSettings.tmsAvailable, and passes the intent's extras to either one
 * as arguments. The title comes from the navigation label settings, with a string resource as
 * fallback. When the "reportSuccess" dialog is dismissed, the activity sets the refreshOutages
 * preference and returns to the root activity named in the intent, or to HomeActivity.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.ui.fragment.MessageDialogFragment
import coop.nisc.android.core.ui.fragment.TmsTroubleTicketCreateFragment
import coop.nisc.android.core.ui.fragment.TroubleTicketCreateFragment
import coop.nisc.android.core.util.UtilString
import javax.inject.Inject

class TroubleTicketCreateActivity : BaseSinglePaneActivity(),
    MessageDialogFragment.MessageDialogListener {

    @Inject
    lateinit var smarthubSettingsRepo: SmarthubSettingsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title needs the injected settings repository, so it is set only after
        // super.onCreate.
        title = getScreenTitle()
    }

    override fun onCreatePane(): Fragment {
        // Both fragment types get the same arguments built from this activity's intent extras.
        val fragment = if (coopSettings.tmsAvailable) {
            TmsTroubleTicketCreateFragment.newInstance(BaseActivity.intentToFragmentArguments(intent))
        } else {
            TroubleTicketCreateFragment.newInstance(BaseActivity.intentToFragmentArguments(intent))
        }
        return fragment
    }


    override fun messageDialogDismissed(tag: String?) {
        // Dismissals with any other tag, or a null tag, do nothing.
        when (tag) {
            "reportSuccess" -> {
                // apply() writes the flag asynchronously; it is set before navigating back to the
                // root screen.
                preferenceManager.providerPreferences.edit().putBoolean("refreshOutages", true)
                    .apply()
                goToRootActivity()
            }
        }
    }

    private fun goToRootActivity() {
        // The as? cast turns a missing or non-Class extra into null, which selects HomeActivity.
        val linkRootActivityClass: Class<*> = intent
            .getSerializableExtra("coop.nisc.android.core.internalLinkRootActivity") as? Class<*>
            ?: HomeActivity::class.java // Fall back to home when no root activity was passed.

        val homeIntent = Intent(this, linkRootActivityClass)

        val bundleDataRootActivity: Bundle? = intent.getBundleExtra("coop.nisc.android.core.bundleDataRootActivity")

        if (bundleDataRootActivity != null) {
            // The forwarded bundle becomes the root activity's own extras.
            homeIntent.putExtras(bundleDataRootActivity)
        }

        // CLEAR_TOP removes this screen and the selection screen when the root activity sits
        // beneath them in the task.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(homeIntent)
    }

    private fun getScreenTitle(): String {
        val label = smarthubSettingsRepo
            .getLocalSettingBlocking<NavigationLabelSettings>(SettingType.NavigationLabels)
            .reportCommunicationIssue
            .let { if (UtilString.isNullOrEmpty(it)) null else it }

        return label ?: getString(R.string.contact_title_communications_issue)
    }
}
