/*
 * Lets the member choose accounts for usage alerts and hands them on to the threshold screen. The
 * list fragment reports the choice through saveClicked, and onResume relabels the shared buttons
 * as Continue and Cancel.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.fragment.MultiAccountSelectListFragment
import coop.nisc.android.core.ui.widget.CustomButton

/**
 * Usage alerts, from the notification settings (extra [IntentExtra.POWER_USAGE_SUBSCRIPTIONS], the
 * member's usage alerts): the member picks accounts ([MultiAccountSelectListFragment]), whose
 * thresholds [PowerUsageSelectThresholdActivity] then takes.
 */
class PowerUsageAlertActivity : BaseSinglePaneActivity(R.string.power_usage_alerts_title),
    MultiAccountSelectListFragment.MultiAccountListener {

    override fun onCreatePane(): Fragment = MultiAccountSelectListFragment()

    override fun onResume() {
        super.onResume()
        // With the ?. calls, a layout that lacks these buttons is left as it is.
        findViewById<CustomButton>(R.id.positive_button)?.setText(R.string.generic_btn_continue)
        findViewById<CustomButton>(R.id.negative_button)?.setText(R.string.generic_btn_cancel)
    }

    override fun saveClicked(selectedAccounts: ArrayList<Account>, autoSelected: Boolean) {
        // Copies every incoming extra, including the member's alerts, onto the next screen and
        // adds a copy of the chosen accounts. Finishing here keeps Back from returning to this
        // picker.
        startActivity(Intent(this, PowerUsageSelectThresholdActivity::class.java)
            .putExtras(intent)
            .putParcelableArrayListExtra(IntentExtra.POWER_USAGE_SELECTED_METERS, ArrayList(selectedAccounts)))
        finish()
    }
}
