/*
 * Lists contact options for the host activity, which must implement `ContactUsContext` to receive
 * results and decide which options apply. `loadOptions` runs in the view's lifecycle scope. It
 * fetches the accounts on the IO dispatcher, then the options. It keeps the options the host
 * supports and either fills the list or calls `handleNoOptions`. A tap goes to `select`. For
 * service-order forms, `select` first asks the repository to verify the order type for every
 * account, then passes the option, the accounts and the verified results to the host. The host
 * also shows and hides the loading indicator around each step.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.databinding.GeneralInquiryListBinding
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.FormAction
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.repository.contactus.ContactOptionRepository
import coop.nisc.android.core.util.UtilAnalytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the utility's contact options that the host supports for the member's accounts; picking
 * one hands it, the accounts and (for service-order forms) the accounts' verified order types to
 * the host.
 */
class GeneralInquiryFragment : BaseFragment() {

    /**
     * Implemented by the host activity; when the host does not implement it, every call through
     * `contactUsContext` is skipped.
     */
    interface ContactUsContext {
        fun onContactOptionSelected(
            contactOption: ContactOption,
            accounts: List<@JvmWildcard Account>,
            serviceOrderTypeVerifiers: ArrayList<ServiceOrderTypeVerifier>
        )

        fun showLoadingIndicator()

        fun removeLoadingIndicator()

        /**
         * Decides which loaded options are listed, given all of the member's accounts.
         */
        fun isOptionSupported(option: ContactOption, accountList: List<@JvmWildcard Account>): Boolean

        /**
         * Called when nothing is listable, which includes the case where loading failed.
         */
        fun handleNoOptions()
    }

    /**
     * Null outside the view's lifetime; the list adapter is set through safe calls for that
     * reason.
     */
    private var binding: GeneralInquiryListBinding? = null
    private var accounts: List<Account> = emptyList()
    /**
     * The listed options, in adapter order, so a tapped position indexes straight into it.
     */
    private var options: List<ContactOption> = emptyList()

    private val contactUsContext: ContactUsContext?
        get() = activity as? ContactUsContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GeneralInquiryListBinding.inflate(inflater, container, false)
        this.binding = binding
        // `getOrNull` ignores a tap whose position has no option.
        binding.list.setOnItemClickListener { _, _, position, _ -> options.getOrNull(position)?.let { select(it) } }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadOptions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getPageName(): String = UtilAnalytics.buildPageView("contactUs", "generalInquiry")

    private fun loadOptions() {
        contactUsContext?.showLoadingIndicator()
        // Tied to the view's lifecycle, so work still running when the view is destroyed is
        // cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = try {
                val accountList = withContext(Dispatchers.IO) {
                    injector.getInstance(AccountRepository::class.java).getAccounts(null)
                }
                // Options are fetched only after the accounts have arrived, and only if that fetch
                // succeeded.
                accountList to injector.getInstance(ContactOptionRepository::class.java).get()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the screen is not handled as a load
                // failure.
                throw e
            } catch (e: Exception) {
                // Any other failure yields null, which empties both lists and leads to
                // `handleNoOptions`.
                null
            }
            contactUsContext?.removeLoadingIndicator()
            // If the host is gone by now, the results are dropped.
            val context = contactUsContext ?: return@launch
            accounts = loaded?.first.orEmpty()
            options = loaded?.second.orEmpty().filter { context.isOptionSupported(it, accounts) }
            if (options.isEmpty()) {
                context.handleNoOptions()
            } else {
                binding?.list?.adapter = ArrayAdapter(
                    requireContext(), android.R.layout.simple_list_item_1, options.map { it.title }
                )
            }
        }
    }

    private fun select(option: ContactOption) {
        // An option without a title is tracked under an empty name.
        trackButtonClickWithPageData(option.title ?: "")
        val form = option.contactUsFormSettings
        // Options without form settings, or whose form does anything other than create a service
        // order, go to the host at once with an empty verifier list.
        if (form?.action != FormAction.CREATE_SERVICE_ORDER) {
            contactUsContext?.onContactOptionSelected(option, accounts, ArrayList())
            return
        }
        contactUsContext?.showLoadingIndicator()
        viewLifecycleOwner.lifecycleScope.launch {
            // One request per account: its account number with the form's order type and function
            // code.
            val asked = accounts.map {
                ServiceOrderTypeVerifier(
                    account = it.summary.id.acctNbr.toString(),
                    type = form.soTypeCd,
                    functionCode = form.function
                )
            }
            val verified = try {
                injector.getInstance(ContactOptionRepository::class.java).verifyServiceOrderType(asked)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed verification continues with an empty list, so the host still receives
                // the option.
                emptyList()
            }
            contactUsContext?.removeLoadingIndicator()
            // The results are copied into an `ArrayList` because that is the type the interface
            // requires.
            contactUsContext?.onContactOptionSelected(option, accounts, ArrayList(verified))
        }
    }

    companion object {
        fun create(): GeneralInquiryFragment = GeneralInquiryFragment()
    }
}
