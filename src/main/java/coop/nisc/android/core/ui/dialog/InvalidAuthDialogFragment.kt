/*
 * Shows an error dialog that cannot be cancelled and tells the member the session is invalid. Its
 * only button sets the application's pending-logout flag and finishes the host activity, so OK is
 * the only way out.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication

/**
 * Tells the member the session is no longer valid. OK marks a logout as pending and closes the
 * screen; the next screen to start then logs out (BaseActivity.onStart).
 */
class InvalidAuthDialogFragment : AppCompatDialogFragment() {

    companion object {
        fun newInstance() = InvalidAuthDialogFragment().apply { isCancelable = false }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.generic_dialog_title_error)
            .setMessage(R.string.generic_dialog_msg_invalid_auth)
            .setPositiveButton(R.string.generic_btn_ok) { _, _ ->
                NiscMobileApplication.setShouldLogout(true)
                // activity is null once the fragment is detached; then only the flag is set.
                activity?.finish()
            }
            .create()
}
