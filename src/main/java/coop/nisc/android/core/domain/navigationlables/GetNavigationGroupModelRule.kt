/*
 * Maps a navigation drawer gadget ID to a NavigationDrawerGroupModel carrying its ID, icon
 * drawable and display name. invoke simply delegates to getNavigationDrawerGroupModel, which walks
 * a chain of ID checks. For Bill and Pay, Usage, Contact Us, Settings and My Services, the name
 * comes from the matching NavigationLabelSettings field, falling back to the ID constant when that
 * field is null or empty. Home and Wi-Fi always use their ID constant as the name, while Documents
 * and Programs set no name.
 */
package coop.nisc.android.core.domain.navigationlables

import coop.nisc.android.core.R
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.util.UtilNavigationDrawer
import javax.inject.Inject

/**
 * Use case for creating the navigation group model from the group ID and the navigation
 * label settings.
 */
class GetNavigationGroupModelRule @Inject constructor() {

    /**
     * Creates the navigation group model based on the group ID and the navigation label settings.
     */
    operator fun invoke(gadgetId: String, navigationLabelSettings: NavigationLabelSettings) =
        getNavigationDrawerGroupModel(gadgetId, navigationLabelSettings)

    /**
     * An unrecognised ID falls through every branch and returns a model on which this method has
     * set nothing, rather than returning null or throwing.
     */
    fun getNavigationDrawerGroupModel(
        gadgetId: String,
        navLabelSettings: NavigationLabelSettings
    ): NavigationDrawerGroupModel {
        val navigationModel = NavigationDrawerGroupModel()
        // IDs are matched by exact string equality, so the comparison is case-sensitive.
        if (gadgetId == UtilNavigationDrawer.HOME) {
            navigationModel.id = UtilNavigationDrawer.HOME
            navigationModel.setIconName(UtilNavigationDrawer.HOME)
            navigationModel.iconImg = R.drawable.ic_nav_home
        } else if (gadgetId == UtilNavigationDrawer.BILL_AND_PAY) {
            navigationModel.id = UtilNavigationDrawer.BILL_AND_PAY
            // A custom label is used only when it has at least one character; for example, a null
            // or empty billAndPay label shows the BILL_AND_PAY constant instead.
            navigationModel.setIconName(
                navLabelSettings.billAndPay?.takeIf { it.isNotEmpty() } ?: UtilNavigationDrawer.BILL_AND_PAY
            )
            navigationModel.iconImg = R.drawable.ic_nav_bill_pay
            // Only Bill and Pay and Programs get a disclosure indicator; every other entry leaves
            // it unset.
            navigationModel.disclosureIndicator = R.drawable.ic_arrow_down_show_more
        } else if (gadgetId == UtilNavigationDrawer.USAGE) {
            navigationModel.id = UtilNavigationDrawer.USAGE
            navigationModel.setIconName(
                navLabelSettings.usage?.takeIf { it.isNotEmpty() } ?: UtilNavigationDrawer.USAGE
            )
            navigationModel.iconImg = R.drawable.ic_nav_usage
        } else if (gadgetId == UtilNavigationDrawer.CONTACT_US) {
            navigationModel.id = UtilNavigationDrawer.CONTACT_US
            navigationModel.setIconName(
                navLabelSettings.contactUs?.takeIf { it.isNotEmpty() } ?: UtilNavigationDrawer.CONTACT_US
            )
            navigationModel.iconImg = R.drawable.ic_nav_contact_us
        } else if (gadgetId == UtilNavigationDrawer.DOCUMENTS) {
            // Documents gets an ID and an icon but no icon name, so its label is whatever the
            // model holds by default.
            navigationModel.id = UtilNavigationDrawer.DOCUMENTS
            navigationModel.iconImg = R.drawable.ic_nav_documents
        } else if (gadgetId == UtilNavigationDrawer.SETTINGS) {
            navigationModel.id = UtilNavigationDrawer.SETTINGS
            navigationModel.setIconName(
                navLabelSettings.settings?.takeIf { it.isNotEmpty() } ?: UtilNavigationDrawer.SETTINGS
            )
            navigationModel.iconImg = R.drawable.ic_nav_settings
        } else if (gadgetId == UtilNavigationDrawer.MY_SERVICES) {
            navigationModel.id = UtilNavigationDrawer.MY_SERVICES
            navigationModel.setIconName(
                navLabelSettings.myServices?.takeIf { it.isNotEmpty() } ?: UtilNavigationDrawer.MY_SERVICES
            )
            navigationModel.iconImg = R.drawable.my_services
        } else if (gadgetId == UtilNavigationDrawer.SMARTHUB_WIFI) {
            navigationModel.id = UtilNavigationDrawer.SMARTHUB_WIFI
            navigationModel.setIconName(UtilNavigationDrawer.SMARTHUB_WIFI)
            navigationModel.iconImg = R.drawable.wifi_nav_drawer_image
        } else if (gadgetId == UtilNavigationDrawer.PROGRAMS) {
            navigationModel.id = UtilNavigationDrawer.PROGRAMS
            navigationModel.iconImg = R.drawable.program_management
            navigationModel.disclosureIndicator = R.drawable.ic_arrow_down_show_more
        }

        return navigationModel
    }
}
