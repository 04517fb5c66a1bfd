/*
 * Holds the inputs for the navigation drawer. Every field has a default: an empty list, default
 * label settings, or false.
 */
package coop.nisc.android.core.ui.widget

import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings

data class NavDrawerOptionsData(
    val programManagementFormGroups: List<ProgramManagementFormGroup> = emptyList(),
    val navigationLabelSettings: NavigationLabelSettings = NavigationLabelSettings(),
    val allowPaymentExtensions: Boolean = false
)
