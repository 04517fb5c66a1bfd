/*
 * Holds the confirm-provider screen state; the image state stays null until the view model begins
 * loading the logo.
 */
package coop.nisc.android.core.viewmodel.fragment

import coop.nisc.android.core.ui.state.ImageState

data class ConfirmServiceProviderUiState(
    val coopImageState: ImageState? = null
)
