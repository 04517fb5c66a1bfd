/*
 * Shows one two-factor contact method and lets the user delete it. createInstance stores the
 * TwoFactorContact in arguments, and onCreateView reads it back, fills the title and information
 * text by contact type and wires the delete button. The host activity must implement
 * DeleteTwoFactorListener, which onAttach enforces, and it receives the contact when delete is
 * tapped. The fragment performs no deletion itself.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorMethod
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets

class DeleteTwoFactorAuthFragment : BaseFragment() {

    private lateinit var deleteTwoFactorListener: DeleteTwoFactorListener
    private lateinit var contactMethodTitle: TextView
    private lateinit var informationText: TextView
    private lateinit var deleteButton: CustomButton
    private lateinit var twoFactorContact: TwoFactorContact

    companion object {

        fun createInstance(twoFactorContact: TwoFactorContact): DeleteTwoFactorAuthFragment {
            val fragment = DeleteTwoFactorAuthFragment()

            fragment.arguments = Bundle().apply {
                putParcelable("twoFactorContact", twoFactorContact)
            }

            return fragment
        }
    }

    override fun getPageName() = UtilAnalytics.buildPageView("settings", "twoFactorAuthDelete")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_delete_two_factor_auth, container, false)

        contactMethodTitle = view.findViewById(R.id.contact_method_title)
        informationText = view.findViewById(R.id.information_text)
        deleteButton = view.findViewById(R.id.delete_button)

        arguments?.let {
            // The !! throws if the argument is absent; with null arguments the lateinit field
            // stays unset and setupView throws on first use.
            twoFactorContact = it.getParcelable("twoFactorContact")!!
        }

        setupView()
        setupListeners()
        view.setupToHandleBottomPaddingInsets()

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with a message naming the activity, so attaching to a
            // non-listener host fails at once.
            deleteTwoFactorListener = activity as DeleteTwoFactorListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity!!} must implement DeleteTwoFactorListener")
        }
    }

    private fun setupView() {
        context?.let { context ->
            contactMethodTitle.text = context.getString(R.string.manage_two_factor_auth_contact_method, twoFactorContact.contactType.methodName)

            // EMAIL and TEXT embed the bolded contact address in the text; TOTP shows a fixed
            // message; any other type leaves informationText as inflated.
            when (twoFactorContact.contactType) {
                TwoFactorMethod.EMAIL,
                TwoFactorMethod.TEXT -> {
                    // The trailing space separates the bold address from the "when using" string
                    // appended after it; the markup is rendered by UtilHtml.spanHtmlComfy.
                    val boldedContactInfo = "<b>${twoFactorContact.contactInfo}</b> "
                    informationText.text = UtilHtml.spanHtmlComfy(context.getString(R.string.manage_two_factor_auth_will_be_sent_to, boldedContactInfo) + context.getString(R.string.manage_two_factor_auth_when_using))
                }
                TwoFactorMethod.TOTP -> informationText.text = context.getString(R.string.manage_two_factor_auth_one_time_info)
                else -> {}
            }
        }
    }

    private fun setupListeners() {
        deleteButton.setOnClickListener {
            // The click is tracked before the listener is called, so it is logged even if the
            // deletion then fails.
            trackButtonClickWithPageData("Two Factor Delete Button Clicked")
            deleteTwoFactorListener.deleteContact(twoFactorContact)
        }
    }

    /**
     * Implemented by the host activity, which performs the actual deletion of the contact.
     */
    interface DeleteTwoFactorListener {
        fun deleteContact(twoFactorContact: TwoFactorContact)
    }
}
