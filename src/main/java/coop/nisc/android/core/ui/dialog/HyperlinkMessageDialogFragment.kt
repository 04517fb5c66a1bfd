/*
 * Shows a titled message in which one phrase is a tappable link. newInstance packs the title,
 * message resource, link text and link into the arguments. onCreateDialog reads them back and has
 * buildMessage format the resource with the link text and wrap that text in a URLSpan. The
 * TextView needs LinkMovementMethod so that taps reach the span.
 */
package coop.nisc.android.core.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf

import coop.nisc.android.core.R

/**
 * A message with a link in it: the message resource takes the link text as its argument, and
 * that text opens the link when tapped. OK closes the dialog.
 */
class HyperlinkMessageDialogFragment : AppCompatDialogFragment() {

    companion object {
        const val TAG = "HyperlinkMessageDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE_RES = "messageRes"
        private const val LINK_TEXT = "linkText"
        private const val LINK = "link"

        fun newInstance(
            title: String?,
            @StringRes messageRes: Int,
            linkText: String?,
            link: String?,
            cancelable: Boolean,
        ) = HyperlinkMessageDialogFragment().apply {
            // Everything goes into the arguments so it survives recreation, and onCreateDialog
            // reads only from there; cancelable is set on the fragment itself.
            arguments = bundleOf(TITLE to title, MESSAGE_RES to messageRes, LINK_TEXT to linkText, LINK to link)
            isCancelable = cancelable
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_message, null) as TextView
        // A missing link text becomes empty, which buildMessage treats as nothing to link.
        content.text = buildMessage(args.getInt(MESSAGE_RES), args.getString(LINK_TEXT) ?: "", args.getString(LINK))
        // Without this movement method the span is drawn, but tapping it does nothing.
        content.movementMethod = LinkMovementMethod.getInstance()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setView(content)
            .setPositiveButton(R.string.generic_btn_ok, null)
            .create()
    }

    /**
     * The first occurrence of the link text becomes the link; without a link the text stays plain.
     */
    private fun buildMessage(@StringRes messageRes: Int, linkText: String, link: String?): CharSequence {
        val message = SpannableString(getString(messageRes, linkText))
        // indexOf finds the first match, so an earlier copy in the surrounding wording gets the
        // link instead. The empty check avoids a match at 0 that would give a zero-length span.
        val start = if (linkText.isEmpty()) -1 else message.indexOf(linkText)
        if (link != null && start >= 0) {
            // The span covers exactly the link text: start 4 with "here" spans 4 up to 8.
            message.setSpan(URLSpan(link), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return message
    }
}
