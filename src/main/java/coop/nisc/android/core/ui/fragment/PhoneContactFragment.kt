/*
 * Shows one phone contact in the manage-contacts flow, filling its fields from a registered
 * contact when one is passed in, and hands Continue to the activity-scoped view model's savePhone.
 * The view model's liveStep then drives the screen: while loading it shows the progress view, on
 * success it passes the next step to ManageContactsActivity.go, and on error it shows the generic
 * error dialog. The screen must be built with newInstance, because onViewCreated reads both
 * arguments with requireArguments.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentPhoneContactBinding
import coop.nisc.android.core.intent.IntentExtra
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.ui.activity.ManageContactsActivity
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.ManageContactsViewModel

/**
 * A phone number with its switches (receive calls, receive texts, do not contact): a new one is
 * added and then verified; a registered one (argument [IntentExtra.CONTACT]) gets its switches
 * saved, with a note when texts to it are blocked.
 */
class PhoneContactFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the step this view model publishes reaches the activity and the
     * other contact screens as well.
     */
    private val viewModel: ManageContactsViewModel by activityViewModels()
    private lateinit var binding: FragmentPhoneContactBinding

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhoneContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contact = BundleCompat.getParcelable(requireArguments(), IntentExtra.CONTACT, RegisteredContact::class.java)
        val blocked = requireArguments().getBoolean(BLOCKED)
        // The blocked-texts note and its divider are always shown or hidden together.
        binding.smsBlockedCont.visibility = if (blocked) View.VISIBLE else View.GONE
        binding.smsBlockedDiv.visibility = binding.smsBlockedCont.visibility
        // Filled only on first creation, so switches the member changed are not reset when the
        // screen is restored. The number field is disabled because a registered number is not
        // edited here.
        if (contact != null && savedInstanceState == null) {
            binding.addContactHeader.text = contact.destination
            binding.newPhoneNumberEditText.setText(contact.destination)
            binding.newPhoneNumberEditText.isEnabled = false
            binding.receiveCallsSwitch.isChecked = contact.willReceiveVoiceCalls
            binding.receiveTextsSwitch.isChecked = contact.willReceiveSms
            binding.doNotContactSwitch.isChecked = contact.doNotCall
        }
        binding.phoneContactCancelBtn.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.phoneContactContinue.setOnClickListener {
            val number = binding.newPhoneNumberEditText.text.trim()
            // Only a new number is checked, and it must hold exactly ten digits once everything
            // else is dropped. For example, 555-123-4567 keeps 5551234567 and is saved, while a
            // nine-digit entry shows the error and nothing is sent.
            if (contact == null && number.filter { it.isDigit() }.length != 10) {
                binding.newPhoneNumberEditText.error = getString(R.string.manage_contacts_error_phone)
            } else {
                viewModel.savePhone(contact, number, binding.receiveCallsSwitch.isChecked, binding.receiveTextsSwitch.isChecked,
                    binding.doNotContactSwitch.isChecked)
            }
        }
        viewModel.liveStep.observe(viewLifecycleOwner, LoadableResourceObserver(
            {
                binding.progressSwitcher.showContentView()
                (activity as ManageContactsActivity).go(it!!)
            },
            {
                binding.progressSwitcher.showContentView()
                showGenericErrorDialog(null)
            },
            { binding.progressSwitcher.showProgressView() }
        ))
    }

    companion object {
        private const val BLOCKED = "blocked"

        /**
         * A null contact opens the screen for adding a new number.
         */
        fun newInstance(contact: RegisteredContact?, blocked: Boolean) =
            PhoneContactFragment().apply { arguments = bundleOf(IntentExtra.CONTACT to contact, BLOCKED to blocked) }
    }
}
