/*
 * Builds a notification settings screen from messenger data shared across the activity and from
 * accounts held by this fragment's own view model. One observer fills the list with the categories
 * that have notification definitions, followed by usage and budget alert rows. Two more observers
 * rebuild the rows in the more-settings container each time either source changes, but only once
 * both have results. Tapping an alert row opens that alert's screen with the member's
 * subscriptions of the same event type; any other row opens the advanced settings screen keyed by
 * its category id.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ManageNotificationsAdvancedCellBinding
import coop.nisc.android.core.databinding.FragmentManagedNotificationsAdvancedBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.messenger.notification.MobileManageNotificationsData
import coop.nisc.android.core.pojo.messenger.notification.NormalNotification
import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.ui.activity.BudgetAlertAccountSelectActivity
import coop.nisc.android.core.ui.activity.DisplayAdvancedSettingsActivity
import coop.nisc.android.core.ui.activity.EditNormalSettingsActivity
import coop.nisc.android.core.ui.activity.ManageNotificationsEditPaymentReminderActivity
import coop.nisc.android.core.ui.activity.ManageNotificationsPrepaidBalanceActivity
import coop.nisc.android.core.ui.activity.PowerUsageAlertActivity
import coop.nisc.android.core.ui.adapter.AdvancedModeNotificationAdapter
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.MessengerSubscriptionViewModel

class ManageNotificationsAdvancedFragment : BaseFragment() {
    private var _binding: FragmentManagedNotificationsAdvancedBinding? = null
    /**
     * Non-null access throws outside the window between onCreateView and onDestroyView, so
     * observers must use viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    private val messengerDataViewModel: MessengerSubscriptionViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentManagedNotificationsAdvancedBinding.inflate(inflater, container, false)
        binding.advancedModeCategoryList.setupToHandleBottomPaddingInsets()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupMoreSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // itself lives on.
        _binding = null
    }

    private fun setupObservers() {
        // Only the first of the three callbacks acts, rebuilding the whole list with the loaded
        // data; the other two do nothing.
        messengerDataViewModel.liveMessengerData.observe(viewLifecycleOwner, LoadableResourceObserver(
            { setupAdvancedList(it) },
            { },
            { }
        ))
    }

    private fun setupAdvancedList(messengerData: MobileManageNotificationsData?) {
        val validCategories = mutableListOf<Notification>()

        // Only categories that have at least one notification definition are listed
        messengerData?.let { data ->
            data.categoryIdToNotificationDefinition.forEach { (id, list) ->
                if (list.isNotEmpty()) {
                    // A category id with definitions but no entry in eventCategoriesById is
                    // skipped, and null data leaves only the alert rows.
                    data.eventCategoriesById[id]?.let { category ->
                        validCategories.add(NormalNotification(category.id, category.display, category.description))
                    }
                }
            }
        }

        if (validCategories.size > 1) {
            // Sorting lowercases the names so case does not split the order, e.g. "billing" comes
            // before "Outage".
            validCategories.sortBy { it.display.lowercase() }
        }
        // Appended after sorting, so the alert rows always stay last, in the map's insertion
        // order: POWER_USAGE, then BUDGET_ALERT.
        validCategories.addAll(alertRows())
        binding.advancedModeCategoryList.adapter = AdvancedModeNotificationAdapter(validCategories, ::onNotificationClick)
    }

    private fun onNotificationClick(notification: Notification) {
        // Alert rows are fully handled by openAlerts; only category rows reach the advanced
        // settings screen below.
        if (openAlerts(notification)) return
        // A tap after the fragment has detached has no context and is ignored.
        context?.let {
            val intent = Intent(it, DisplayAdvancedSettingsActivity::class.java)
                .putExtra("category", notification.id)
            it.startActivity(intent)
        }
    }

    // ---- category settings, payment reminders and prepaid balance alerts ----

    private val accountViewModel: AccountViewModel by viewModels()

    private fun setupMoreSettings() {
        // Either source may arrive first, because showMoreSettings reads both current values and
        // returns early until both are present.
        messengerDataViewModel.liveMessengerData.observe(viewLifecycleOwner) { showMoreSettings() }
        accountViewModel.liveAccounts.observe(viewLifecycleOwner) { showMoreSettings() }
        accountViewModel.getAccounts(false)
    }

    /**
     * Above the categories: a row per category for its settings as a whole, a row per account (not
     * prepaid) for its payment reminder, and one for the prepaid balance alerts where the member has
     * prepaid accounts.
     */
    private fun showMoreSettings() {
        // The container is looked up from the view rather than the binding, so a call after the
        // view is gone returns quietly.
        val container = view?.findViewById<LinearLayout>(R.id.manage_notifications_more_settings) ?: return
        val data = messengerDataViewModel.liveMessengerData.value?.result ?: return
        val accounts = accountViewModel.liveAccounts.value?.result ?: return
        // Clearing first keeps repeated calls from stacking duplicate rows.
        container.removeAllViews()
        data.eventCategoriesById.values.sortedBy { it.display.lowercase() }.forEach { category ->
            addSettingsRow(container, getString(R.string.manage_notifications_category_settings, category.display), null,
                Intent(requireContext(), EditNormalSettingsActivity::class.java)
                    .putExtra(IntentExtra.EMAIL_SUBSCRIPTION_TYPE, category.id)
                    .putExtra(IntentExtra.EMAIL_DISPLAY, category.display))
        }
        // Reminder days come from the payment reminder fragment's helpers; a missing reminder
        // gives null, which shows the "off" text instead of a count, e.g. 3 days gives the plural
        // string filled with 3.
        accounts.filterNot { UtilAccount.isAccountPrepaid(it) }.forEach { account ->
            val days = ManageNotificationsEditPaymentReminderFragment.reminderOf(data, account.accountNumber)
                ?.let { ManageNotificationsEditPaymentReminderFragment.daysOf(it) }
            val intent = Intent(requireContext(), ManageNotificationsEditPaymentReminderActivity::class.java)
                .putExtra(IntentExtra.ACCOUNT, account)
            // The days extra is only added when a reminder exists, so the edit screen can tell an
            // existing reminder from none.
            days?.let { intent.putExtra(IntentExtra.PAYMENT_REMINDER_DAYS, it) }
            addSettingsRow(container, getString(R.string.manage_notifications_payment_reminder, UtilAccount.buildAccountNumber(account)),
                days?.let { resources.getQuantityString(R.plurals.manage_notifications_reminder_days, it, it) }
                    ?: getString(R.string.manage_notifications_off), intent)
        }
        // One prepaid row is shown however many prepaid accounts there are, and none when there
        // are none.
        if (accounts.any { UtilAccount.isAccountPrepaid(it) }) {
            addSettingsRow(container, getString(R.string.manage_notifications_prepaid_balance), null,
                Intent(requireContext(), ManageNotificationsPrepaidBalanceActivity::class.java))
        }
    }

    private fun addSettingsRow(container: LinearLayout, title: String, description: String?, intent: Intent) {
        // Inflating with attachToParent true adds the row to the container directly.
        val row = ManageNotificationsAdvancedCellBinding.inflate(layoutInflater, container, true)
        row.notificationTitle.text = title
        row.notificationDescription.text = description
        // A null description hides the line, so rows without one collapse to the title.
        row.notificationDescription.visibility = if (description == null) View.GONE else View.VISIBLE
        row.root.setOnClickListener { startActivity(intent) }
    }

    override fun getPageName() = null

    // Usage and budget alerts: a row each after the categories, opening its screen with the member's alerts of its type.
    private class AlertScreen(val title: Int, val description: Int, val screen: Class<*>, val extra: String)

    /**
     * Each key is used three times: as the id of the appended row, as the lookup in openAlerts,
     * and as the event type that complex subscriptions are filtered by.
     */
    private val alertScreens = mapOf(
        "POWER_USAGE" to AlertScreen(R.string.power_usage_alerts_title, R.string.power_usage_alerts_description,
            PowerUsageAlertActivity::class.java, IntentExtra.POWER_USAGE_SUBSCRIPTIONS),
        "BUDGET_ALERT" to AlertScreen(R.string.budget_alerts_title, R.string.budget_alerts_description,
            BudgetAlertAccountSelectActivity::class.java, IntentExtra.BUDGET_ALERT_SUBSCRIPTIONS),
    )

    /**
     * Title and description are resolved from resources each time the list is rebuilt.
     */
    private fun alertRows(): List<Notification> =
        alertScreens.map { (type, alert) -> NormalNotification(type, getString(alert.title), getString(alert.description)) }

    private fun openAlerts(notification: Notification): Boolean {
        // Ids not in the map return false, so the caller treats the row as a category.
        val alert = alertScreens[notification.id] ?: return false
        // If no data has loaded yet, orEmpty gives an empty list and the screen still opens.
        val alerts = messengerDataViewModel.liveMessengerData.value?.result?.complexSubscriptions.orEmpty()
            .filter { it.eventType == notification.id }
        // The filtered list is wrapped in an ArrayList because the parcelable array list extra
        // requires that type.
        startActivity(Intent(requireContext(), alert.screen).putParcelableArrayListExtra(alert.extra, ArrayList(alerts)))
        return true
    }
}
