/*
 * Contract for the payment and billing server calls: stored payment methods, automatic payments,
 * one-time and scheduled payments, payment and bill history, and disclaimer texts. Every method
 * declares DataProviderException, so transport and server failures reach callers as that checked
 * exception. Several writes answer only a boolean, while the recurring method calls answer per-key
 * lists keyed by Long.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview;
import coop.nisc.android.core.pojo.payment.AccountPayment;
import coop.nisc.android.core.pojo.payment.CustomerIdentifierParam;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.payment.PaymentAuthorizationText;
import coop.nisc.android.core.pojo.payment.PaymentHistoryOverview;
import coop.nisc.android.core.pojo.payment.PaymentResponse3;
import coop.nisc.android.core.pojo.payment.PaymentSubmission;
import coop.nisc.android.core.pojo.payment.PaymentsDisclaimers;
import coop.nisc.android.core.pojo.payment.ScheduledPayment;
import coop.nisc.android.core.pojo.payment.ScheduledPaymentGroupRequest;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BillingProvider {

    /**
     * Answers an array of responses for one submission.
     */
    PaymentResponse3[] postPaymentGroup(PaymentSubmission paymentSubmission) throws DataProviderException;

    boolean updatePaymentMethod(NiscEAcct eAcct) throws DataProviderException;

    boolean addPaymentMethod(NiscEAcct eAcct) throws DataProviderException;

    boolean deletePaymentMethod(NiscEAcct eAcct) throws DataProviderException;

    /**
     * The boxed Integer return type lets an implementation answer null, so callers that unbox it
     * must check first.
     */
    Integer copyStoredPaymentMethod(
            String customerName,
            boolean shouldRemoveFromSecondaryCustomerId,
            List<NiscEAcct> niscEAcctsOnSecondaryCustomerId
    ) throws DataProviderException;

    /**
     * Takes any Collection of accounts and answers one flat list, so it does not group methods by
     * account.
     */
    List<NiscEAcct> getPaymentMethods(Collection<Account> accounts) throws DataProviderException;

    /**
     * Same map shape as updateRecurringPaymentMethods answers, so callers can handle both results
     * alike.
     */
    Map<Long, List<NiscEAcct>> getRecurringPaymentMethods(Collection<Account> validAccounts) throws DataProviderException;

    /**
     * Sets automatic payment on the targets' accounts with the stored method gatewayRecordId (each
     * target's own when null), or with cancel removes it; answers the accounts' recurring methods.
     */
    Map<Long, List<NiscEAcct>> updateRecurringPaymentMethods(String gatewayRecordId, boolean cancel, List<NiscEAcct> targets) throws DataProviderException;

    /**
     * Answers a map from String keys to Long values instead of a single id.
     */
    Map<String, Long> createTrans(AccountPayment accountPayment) throws DataProviderException;

    /**
     * Takes a primitive long, so an account id can never be null here. Pending payments come from
     * the separate call below.
     */
    List<PaymentHistoryOverview> getPaymentHistory(long accountId) throws DataProviderException;

    List<PaymentHistoryOverview> getPendingPaymentHistory(long accountId) throws DataProviderException;

    /**
     * A Set parameter means identifiers that are equal collapse to one before the call.
     */
    List<ScheduledPayment> getScheduledPayments(Set<CustomerIdentifierParam> identifiers) throws DataProviderException;

    boolean postScheduledPaymentGroup(ScheduledPaymentGroupRequest scheduledPaymentGroupRequest) throws DataProviderException;

    boolean cancelScheduledPayment(ScheduledPayment payment) throws DataProviderException;

    PaymentAuthorizationText getPaymentStoredCheckDisclaimer() throws DataProviderException;

    PaymentsDisclaimers getPaymentsDisclaimers() throws DataProviderException;

    List<BillingHistoryOverview> getBillHistoryOverview(long accountId) throws DataProviderException;
}
