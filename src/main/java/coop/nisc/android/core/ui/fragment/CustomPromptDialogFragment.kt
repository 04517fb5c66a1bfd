/*
 * Shows a cancelable prompt dialog whose title, HTML message, internal link and optional intent
 * are packed into arguments by newInstance and unpacked in onCreate. onCreateDialog inflates the
 * binding and builds an AlertDialog, setting the text and button listeners before the dialog is
 * returned. Images in the message download asynchronously through HtmlImageGetter and are patched
 * into the message text as each arrives. The positive button may start the link's next
 * destination, and each outcome reports a CustomPromptEvent through the hosting BaseActivity's
 * analytics model.
 */
package coop.nisc.android.core.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.databinding.FragmentDialogCustomPromptBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.setTextToComfyHtml
import coop.nisc.android.core.html.HtmlImageGetter
import coop.nisc.android.core.pojo.analytics.CustomPromptEvent
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.server.provider.DefaultImageProvider
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.dialog.BaseDialogFragment
import coop.nisc.android.core.util.InternalLinking.InternalLink
import coop.nisc.android.core.util.UtilPrimaryColors
import coop.nisc.android.core.util.UtilSpan
import coop.nisc.android.core.util.formatDestinationNameForTracking
import kotlin.Pair

class CustomPromptDialogFragment : BaseDialogFragment() {

    private val injector = SmartHubToothpick.getInjector()
    private val imageProvider = injector.getInstance(DefaultImageProvider::class.java)

    private var _binding: FragmentDialogCustomPromptBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private lateinit var dialogTitleText: String
    private lateinit var dialogMessageText: String
    private lateinit var dialogInternaLink: InternalLink
    /**
     * Nullable; isRedirectAllowed requires it, and only its extras are reused when redirecting.
     */
    private var dialogIntentInfo: Intent? = null

    companion object {
        val TAG: String = CustomPromptDialogFragment::class.java.name

        private const val DIALOG_TITLE = "dialogTitle"
        private const val DIALOG_MESSAGE = "dialogMessage"
        private const val DIALOG_REDIRECT_LINK = "dialogRedirectLink"
        private const val DIALOG_INTENT_INFO = "dialogIntentInfo"

        fun newInstance(
            title: String,
            customPromptMessage: String,
            dialogInternalLink: InternalLink,
            dialogIntentInfo: Intent?
        ): CustomPromptDialogFragment {
            return CustomPromptDialogFragment()
                .apply {
                    val bundle = Bundle().apply {
                        putString(DIALOG_TITLE, title)
                        putString(DIALOG_MESSAGE, customPromptMessage)
                        putParcelable(DIALOG_REDIRECT_LINK, dialogInternalLink)
                        putParcelable(DIALOG_INTENT_INFO, dialogIntentInfo)
                    }

                    arguments = bundle
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the lateinit fields stay unset, and bindDialogText would then throw on
        // dialogTitleText; newInstance always sets them.
        arguments?.let {
            dialogTitleText = it.getString(DIALOG_TITLE) ?: ""
            dialogMessageText = it.getString(DIALOG_MESSAGE) ?: ""
            // A missing link falls back to one created from "UNKNOWN_DESTINATION", so the lateinit
            // field is never left unset.
            dialogInternaLink = it.getParcelable<InternalLink>(DIALOG_REDIRECT_LINK) ?: InternalLink.create("UNKNOWN_DESTINATION")
            dialogIntentInfo = it.getParcelable(DIALOG_INTENT_INFO)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before createDialog, because setView and bindData both read the binding.
        _binding = FragmentDialogCustomPromptBinding.inflate(layoutInflater)
        return createDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun getPageName() = null

    private fun createDialog(): AlertDialog {
        val builder = AlertDialog.Builder(activity)

        builder.setView(binding.root)
        // Lets back press and outside taps cancel the dialog, which reaches onCancel and logs
        // "Dismissed".
        isCancelable = true

        bindData()

        return builder.create()
    }

    /**
     * The negative button calls cancel(), so it also ends up here and logs "Dismissed".
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        trackCustomPromptEvent("Dismissed")
    }

    private fun bindData() {
        bindDialogText()
        bindListeners()
    }

    private fun bindDialogText() {
        binding.dialogTitle.text = dialogTitleText

        val context = context

        // Without a context only the title is set; the message stays empty and the button colors
        // stay as inflated.
        context?.let {
            // The callback runs once per downloaded image, receiving the bitmap and the URL it was
            // loaded from.
            val htmlImageGetter = HtmlImageGetter(
                it,
                imageProvider,
                lifecycleScope,
                resources
            ) { pair: Pair<Bitmap, String> ->
                insertImageIntoSpanAndSetDialogMessage(pair)
            }

            binding.dialogMessage.setTextToComfyHtml(dialogMessageText, htmlImageGetter)

            binding.dialogButtonNegative.setTextColor(
                Color.parseColor(UtilPrimaryColors.primaryColor)
            )
            binding.dialogButtonPositive.setTextColor(
                Color.parseColor(UtilPrimaryColors.primaryColor)
            )
        }
    }

    private fun insertImageIntoSpanAndSetDialogMessage(downloadedImage: Pair<Bitmap, String>) {
        val bitmap = downloadedImage.first
        val imageUrl = downloadedImage.second

        // Passes the message view along so the image can be placed into text that was already set.
        UtilSpan.updateImageSpan(bitmap, imageUrl, binding.dialogMessage)
    }

    private fun bindListeners() {

        binding.dialogButtonNegative.setOnClickListener {
            dialog?.cancel()
        }

        binding.dialogButtonPositive.setOnClickListener {
            performDialogRedirect()
        }
    }

    private fun performDialogRedirect() {
        // takeIf yields null when the redirect is not allowed, which skips both the tracking and
        // startActivity.
        val internalLink = dialogInternaLink.takeIf { isRedirectAllowed() }

        internalLink?.let {
            val destinationName = formatDestinationNameForTracking(it.destination)

            trackCustomPromptEvent(destinationName)

            val intent = Intent(context, it.getNextDestination())

            // Only the extras of dialogIntentInfo are carried over. The target class always comes
            // from getNextDestination().
            dialogIntentInfo?.extras?.let { extras -> intent.putExtras(extras) }
            // Added after putExtras, so it replaces any "internalLink" extra copied from
            // dialogIntentInfo.
            intent.putExtra("internalLink", it)

            startActivity(intent)
        }

        // "Ineligible" is logged only when the intent info is missing; a redirect blocked by a
        // null context or an unknown destination logs nothing. dismiss() below runs in every case
        // and does not go through onCancel.
        if (dialogIntentInfo == null) {
            trackCustomPromptEvent("Ineligible")
        }

        dismiss()
    }

    /**
     * All three conditions must hold: intent info present, a context attached and a destination
     * other than UNKNOWN_DESTINATION.
     */
    private fun isRedirectAllowed(): Boolean {
        return dialogIntentInfo != null && context != null &&
            dialogInternaLink.destination != InternalLinkDestination.UNKNOWN_DESTINATION
    }

    /**
     * The event is dropped without error if the host is not a BaseActivity or its analyticsModel
     * is null.
     */
    private fun trackCustomPromptEvent(eventDescription: String) {
        (activity as? BaseActivity)?.analyticsModel?.trackCustomPromptEvent(
            CustomPromptEvent(eventDescription)
        )
    }
}
