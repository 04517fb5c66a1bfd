/*
 * Builds a one-button alert dialog whose OK closes the hosting activity; it cannot be dismissed
 * any other way.
 */
package coop.nisc.android.core.ui.activity

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import coop.nisc.android.core.R

/**
 * Shown when the account cannot answer as many security questions as the utility asks for, so it
 * cannot be registered here; OK closes the screen.
 */
class RegistrationNotAllowedFragment : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back and touches outside do not dismiss it, so OK is the only way out.
        isCancelable = false
    }

    /**
     * The OK handler finishes the activity only while the fragment is attached; otherwise activity
     * is null and nothing happens.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.registration_title)
            .setMessage(R.string.registration_dialog_msg_registration_not_allowed)
            .setPositiveButton(R.string.generic_btn_ok) { _, _ -> activity?.finish() }
            .create()
}
