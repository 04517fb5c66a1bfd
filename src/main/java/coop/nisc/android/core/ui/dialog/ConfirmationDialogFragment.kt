/*
 * Builds a yes/no AlertDialog from a title and message kept in its arguments, so both survive
 * recreation. The outcome goes to a listener looked up when each click or cancel happens. Each
 * button calls its own listener method, and the AlertDialog closes itself afterwards. onCancel
 * reports the third outcome.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf

import coop.nisc.android.core.R

/**
 * Asks a yes/no question. The answer goes to the parent fragment or, failing that, the activity,
 * when it implements [ConfirmationDialogListener]; each call carries this dialog's tag.
 */
class ConfirmationDialogFragment : AppCompatDialogFragment() {

    interface ConfirmationDialogListener {
        fun confirmDialogYesClicked(tag: String?)
        fun confirmDialogNoClicked(tag: String?)

        /**
         * The dialog was closed with Back or a touch outside, which only a cancelable one allows.
         */
        fun confirmDialogCanceled(tag: String?)
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"

        /**
         * With cancelable false only the two buttons can close the dialog, so
         * confirmDialogCanceled is never called.
         */
        @JvmStatic
        fun newInstance(title: String?, message: String?, cancelable: Boolean) =
            ConfirmationDialogFragment().apply {
                arguments = bundleOf(TITLE to title, MESSAGE to message)
                isCancelable = cancelable
            }
    }

    /**
     * Looked up on each use, so after recreation the answer reaches the current parent or
     * activity; when neither implements the interface the answer is dropped.
     */
    private val listener: ConfirmationDialogListener?
        get() = parentFragment as? ConfirmationDialogListener ?: activity as? ConfirmationDialogListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(TITLE))
            .setMessage(arguments?.getString(MESSAGE))
            .setPositiveButton(R.string.generic_btn_yes) { _, _ -> listener?.confirmDialogYesClicked(tag) }
            .setNegativeButton(R.string.generic_btn_no) { _, _ -> listener?.confirmDialogNoClicked(tag) }
            .create()

    /**
     * The buttons report through their own calls, so this only reports closings that were cancels.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.confirmDialogCanceled(tag)
    }
}
