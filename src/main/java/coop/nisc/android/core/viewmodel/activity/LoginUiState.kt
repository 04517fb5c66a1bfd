/*
 * Immutable UI snapshot whose defaults mean idle, no color update and an empty image.
 */
package coop.nisc.android.core.viewmodel.activity

import coop.nisc.android.core.ui.state.ImageState

data class LoginUiState(
    val loading: Boolean = false,
    val updateColors: Boolean = false,
    val coopImageState: ImageState = ImageState(),
)
