package coop.nisc.android.core.ui.fragment

/**
 * Shared tag for the loading dialog, so all uses spell it alike.
 */
private const val LOADING_TAG = "loadingDialog"
