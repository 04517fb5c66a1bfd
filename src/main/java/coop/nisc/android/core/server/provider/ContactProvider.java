package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.contactus.ContactOption;
import coop.nisc.android.core.pojo.contactus.ContactReason;
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings;
import coop.nisc.android.core.pojo.contactus.CustomServiceOrderSubmission;
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.List;

/**
 * Server calls behind the contact-us screens: submitting a comment with a reason for accounts,
 * loading contact options and custom form settings, creating service orders, checking service
 * order types and uploading an image passed as a String. Each method declares
 * DataProviderException for failures.
 */
public interface ContactProvider {
    boolean add(
            String comments,
            ContactReason reason,
            String contactTrackingUser,
            List<Account> accounts
    ) throws DataProviderException;
    List<ContactOption> getOptions() throws DataProviderException;
    List<ContactUsFormSettings> getCustomFormSettings() throws DataProviderException;
    boolean createServiceOrder(CustomServiceOrderSubmission submission) throws DataProviderException;
    /**
     * Takes and answers lists of the same type, so a caller sends its candidates and gets verifier
     * objects back.
     */
    List<ServiceOrderTypeVerifier> verifyServiceOrderTypes(
            List<ServiceOrderTypeVerifier> serviceOrderTypeVerifierList) throws DataProviderException;
    /**
     * The image goes in as a String and a String comes back.
     */
    String uploadImage(String image) throws DataProviderException;

}
