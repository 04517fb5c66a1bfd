/*
 * Packs a dialog's title, message, button text and flags into the fragment's arguments through the
 * nested Builder, then reads them back in onCreateDialog each time the dialog is built. Both the
 * accepting button and, when the flag is set, onCancel lead to accepted(). accepted() is the one
 * place that notifies a host and may finish the activity. Because every setting lives in the
 * arguments bundle rather than in fields, a dialog recreated after rotation behaves the same as
 * the one first shown.
 */
package coop.nisc.android.core.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf

import coop.nisc.android.core.R

/**
 * A title, a message and an OK button (optionally a Cancel button too). OK tells the parent
 * fragment or, failing that, the activity through [MessageDialogListener] and may finish the
 * activity. Cancel, Back and a touch outside only close it, unless treatDismissAsAcceptance makes
 * Back and a touch outside count as OK. Built with [Builder]; not cancelable unless asked.
 */
class MessageDialogFragment : AppCompatDialogFragment() {

    /**
     * Receives the fragment's tag, so one host showing several of these dialogs can tell which one
     * was accepted.
     */
    interface MessageDialogListener {
        fun messageDialogDismissed(tag: String?)
    }

    /**
     * Argument keys shared by Builder.build, which writes them, and the dialog's callbacks, which
     * read them back.
     */
    companion object {
        const val TAG = "MessageDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val FINISH_ACTIVITY_ON_DISMISS = "finishActivityOnDismiss"
        private const val TREAT_DISMISS_AS_ACCEPTANCE = "treatDismissAsAcceptance"
        private const val SHOW_CANCEL_BUTTON = "showCancelButton"
        private const val POSITIVE_BUTTON_TEXT = "positiveButtonText"
    }

    class Builder(private val title: String?, private val message: String?) {
        private var finishActivityOnDismiss = false
        private var cancelable = false
        private var treatDismissAsAcceptance = false
        private var showCancelButton = false
        private var positiveButtonText: String? = null

        fun finishActivityOnDismiss(finishActivityOnDismiss: Boolean) = apply { this.finishActivityOnDismiss = finishActivityOnDismiss }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun treatDismissAsAcceptance(treatDismissAsAcceptance: Boolean) = apply { this.treatDismissAsAcceptance = treatDismissAsAcceptance }

        fun showCancelButton(showCancelButton: Boolean) = apply { this.showCancelButton = showCancelButton }

        /**
         * Replaces OK as the text of the accepting button.
         */
        fun positiveButtonText(positiveButtonText: String?) = apply { this.positiveButtonText = positiveButtonText }

        /**
         * Everything goes into the arguments bundle, which the framework restores with the
         * fragment, so nothing set here is lost when the dialog is recreated.
         */
        fun build() = MessageDialogFragment().apply {
            arguments = bundleOf(
                TITLE to title,
                MESSAGE to message,
                FINISH_ACTIVITY_ON_DISMISS to finishActivityOnDismiss,
                TREAT_DISMISS_AS_ACCEPTANCE to treatDismissAsAcceptance,
                SHOW_CANCEL_BUTTON to showCancelButton,
                POSITIVE_BUTTON_TEXT to positiveButtonText,
            )
            // Set on the fragment itself: while false, Back and a touch outside do nothing, so
            // onCancel never runs and treatDismissAsAcceptance has no effect.
            isCancelable = cancelable
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
            .setPositiveButton(args.getString(POSITIVE_BUTTON_TEXT) ?: getString(R.string.generic_btn_ok)) { _, _ -> accepted() }
        if (args.getBoolean(SHOW_CANCEL_BUTTON)) {
            // With a null listener the Cancel button only dismisses the dialog; a dismiss is not a
            // cancel, so onCancel and accepted() are not reached.
            builder.setNegativeButton(R.string.generic_btn_cancel, null)
        }
        return builder.create()
    }

    /**
     * Runs for Back and a touch outside, and only when the dialog is cancelable.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (requireArguments().getBoolean(TREAT_DISMISS_AS_ACCEPTANCE)) {
            accepted()
        }
    }

    private fun accepted() {
        // The parent fragment is asked first; when neither it nor the activity implements the
        // listener, nobody is told, yet the activity may still be finished below.
        val listener = parentFragment as? MessageDialogListener ?: activity as? MessageDialogListener
        listener?.messageDialogDismissed(tag)
        if (requireArguments().getBoolean(FINISH_ACTIVITY_ON_DISMISS)) {
            // activity is null once the fragment is detached, and then nothing is finished.
            activity?.finish()
        }
    }
}
