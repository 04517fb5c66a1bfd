/*
 * A dialog that shows a progress layout with a message, built from the arguments so it survives
 * recreation. Cancelling is split in two: the fragment's isCancelable covers Back, and the
 * dialog's cancel-on-touch-outside covers taps outside.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat

import coop.nisc.android.core.R

/**
 * A spinner with a message while work runs; whoever shows it dismisses it.
 */
class ProgressDialogFragment : AppCompatDialogFragment() {

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val CANCELABLE = "cancelable"

        /**
         * [cancelable] lets Back and a touch outside close the dialog; [cancelableOnBackKey]
         * lets only Back close it.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String?,
            message: String?,
            cancelable: Boolean,
            cancelableOnBackKey: Boolean = false,
        ) = ProgressDialogFragment().apply {
            // Only cancelable is stored; cancelableOnBackKey reaches the fragment only through
            // isCancelable.
            arguments = bundleOf(TITLE to title, MESSAGE to message, CANCELABLE to cancelable)
            // Example: cancelable false with cancelableOnBackKey true gives isCancelable true but
            // touch-outside off, so only Back closes the dialog.
            isCancelable = cancelable || cancelableOnBackKey
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_progress, null)
        ViewCompat.requireViewById<TextView>(content, R.id.progress_message).text = args.getString(MESSAGE)
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setView(content)
            .create()
            .apply { setCanceledOnTouchOutside(args.getBoolean(CANCELABLE)) }
    }
}
