/*
 * Puts a new ManageNotificationsEditPaymentReminderFragment into the single pane, under the
 * payment-reminder title. The fragment is built with no arguments of its own.
 */
package coop.nisc.android.core.ui.activity

import androidx.fragment.app.Fragment

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.ManageNotificationsEditPaymentReminderFragment

/**
 * The payment reminder of one account (extra ACCOUNT; PAYMENT_REMINDER_DAYS when it is on)
 * ([ManageNotificationsEditPaymentReminderFragment]).
 */
class ManageNotificationsEditPaymentReminderActivity : BaseSinglePaneActivity(R.string.manage_notifications_payment_reminder_title) {

    override fun onCreatePane(): Fragment = ManageNotificationsEditPaymentReminderFragment()
}
