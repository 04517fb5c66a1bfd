/*
 * Immutable snapshot of the navigation drawer's state; it starts as loading, with no error, empty
 * groups, default labels and payment extensions disallowed.
 */
package coop.nisc.android.core.viewmodel

import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings

data class NavDrawerUiState(
    val loading: Boolean = true,
    val error: Exception? = null,
    val programManagementGroups: List<ProgramManagementFormGroup> = emptyList(),
    val navigationLabelSettings: NavigationLabelSettings = NavigationLabelSettings(),
    val allowPaymentExtensions: Boolean = false
)
