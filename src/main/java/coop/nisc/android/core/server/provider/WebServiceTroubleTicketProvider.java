/*
 * Reads, lists and creates trouble tickets, both the older kind and the TMS kind, through a
 * secured REST client, and loads the subscriber report codes and communication service types used
 * with them. Each public method joins the UrlProvider base address with one relative path below,
 * sends a GET, POST or PUT, and lets an anonymous ResponseHandler build the result, with a
 * separate fallback for an empty reply. Account lists are reduced to distinct account numbers
 * before sending. Ticket payloads are parsed by the TroubleTicketConsumer, while plain text and
 * new ticket ids are read straight from the response stream here.
 */
package coop.nisc.android.core.server.provider;

import android.content.Context;

import coop.nisc.android.core.R;
import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.extensions.preferences.PreferencesExtensionKt;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets;
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest;
import coop.nisc.android.core.pojo.trouble.TroubleTicket;
import coop.nisc.android.core.pojo.trouble.TroubleTicketParameters;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.consumer.TroubleTicketConsumer;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilNetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;

public class WebServiceTroubleTicketProvider implements TroubleTicketProvider {

    /**
     * These are relative paths only, and every request prefixes one with urlProvider.get() at call
     * time. For example, OPEN_TICKETS_BASE_URL resolves to the base address followed by
     * "/secured/troubleTicket/openTickets".
     */
    private static final String TROUBLE_TICKET_BASE_URL = "/secured/troubleTicket";
    private static final String TMS_TROUBLE_TICKET_BASE_URL = "/secured/tms-trouble-ticket";
    private static final String TMS_COMMUNICATION_SERVICE_TYPES_URL ="/secured/tms-trouble-ticket/active-communication-services";
    private static final String OPEN_TICKETS_BASE_URL = TROUBLE_TICKET_BASE_URL + "/openTickets";
    private static final String ALL_TICKETS_BASE_URL = TROUBLE_TICKET_BASE_URL + "/allTickets";
    private static final String CREATE_TICKET_BASE_URL = TROUBLE_TICKET_BASE_URL + "/add";
    private static final String CREATE_TMS_TROUBLE_TICKET_BASE_URL = TMS_TROUBLE_TICKET_BASE_URL + "/create-trouble-ticket";
    private static final String SUB_RPT_CD_BASE_URL = TROUBLE_TICKET_BASE_URL + "/subRptCds";
    private static final String TMS_SUB_RPT_CD_BASE_URL = TMS_TROUBLE_TICKET_BASE_URL + "/active-reported-issues";

    private final UrlProvider urlProvider;
    private final Provider<RestClient> restClientProvider;
    /**
     * Used only by createTicket, to read the registered email address that goes into a new
     * ticket's request body.
     */
    private final PreferenceManager preferenceManager;
    /**
     * Needed for the connectivity check and to look up the localized no-connection message.
     */
    private final Context context;
    final TroubleTicketConsumer troubleTicketConsumer;

    @Inject
    public WebServiceTroubleTicketProvider(final UrlProvider urlProvider,
                                           @Secured final Provider<RestClient> restClientProvider,
                                           final PreferenceManager preferenceManager,
                                           final Context context,
                                           final TroubleTicketConsumer troubleTicketConsumer) {
        this.urlProvider = urlProvider;
        this.restClientProvider = restClientProvider;
        this.preferenceManager = preferenceManager;
        this.context = context;
        this.troubleTicketConsumer = troubleTicketConsumer;
    }

    /**
     * Sends every distinct account number as a repeated acctNbr query parameter on a GET. An empty
     * reply yields a fresh, mutable empty list, and a non-empty reply is parsed by the consumer
     * straight from the stream.
     */
    @Override
    public List<TroubleTicket> getOpenTicketsByAccountNbr(ArrayList<Account> accounts) throws DataProviderException {

        // This check runs before the URL is built, so no request is attempted while offline. The
        // exception carries the localized message and HTTP 400 as its code, even though no server
        // was contacted.
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection), HttpURLConnection.HTTP_BAD_REQUEST);
        }

        final String url = urlProvider.get() + OPEN_TICKETS_BASE_URL;

        QueryParameters queryParameters = WebServiceTroubleTicketProvider.getAccountNumbersQueryParameters(accounts, "acctNbr");
        return restClientProvider.get().get(
                url,
                queryParameters,
                new ResponseHandler<List<TroubleTicket>>()
                {
                    @Override
                    public List<TroubleTicket> onEmptyResponse() throws Exception
                    {
                        return new ArrayList<TroubleTicket>();
                    }

                    @Override
                    public List<TroubleTicket> onSuccess(InputStream responseStream) throws Exception
                    {
                        return troubleTicketConsumer.getTroubleTickets(responseStream);
                    }
                }
        );
    }

    /**
     * Uses the same acctNbr query parameters as the open-tickets call against the allTickets path.
     * An empty reply returns null rather than an empty object, so callers must handle null here.
     */
    @Override
    public PendingAndPastTroubleTickets getAllTickets(ArrayList<Account> accounts) throws DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection), HttpURLConnection.HTTP_BAD_REQUEST);
        }

        final String url = urlProvider.get() + ALL_TICKETS_BASE_URL;

        QueryParameters queryParameters = WebServiceTroubleTicketProvider.getAccountNumbersQueryParameters(accounts, "acctNbr");
        return restClientProvider.get().get(
                url,
                queryParameters,
                new ResponseHandler<PendingAndPastTroubleTickets>()
                {
                    @Override
                    public PendingAndPastTroubleTickets onSuccess(InputStream responseStream) throws Exception
                    {
                        return troubleTicketConsumer.getAllTroubleTickets(responseStream);
                    }

                    @Override
                    public PendingAndPastTroubleTickets onEmptyResponse() throws Exception {
                        return null;
                    }
                }
        );
    }

    /**
     * Posts a TroubleTicketParameters body holding the account numbers and the open flag instead
     * of using query parameters. An empty reply gives an empty list.
     */
    @Override
    public ArrayList<TmsTroubleTicket> getTmsTickets(ArrayList<Account> accounts, boolean open) throws DataProviderException {
        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection), HttpURLConnection.HTTP_BAD_REQUEST);
        }
        final String url = urlProvider.get() + TMS_TROUBLE_TICKET_BASE_URL;
        // The HashSet collapses repeated numbers, so accounts numbered 100, 100 and 200 send the
        // set {"100", "200"}.
        final Set<String> accountsSet = accounts.stream().map(account -> account.getSummary().getId().getAcctNbr().toString()).collect(Collectors.toCollection(HashSet::new));
        final TroubleTicketParameters requestBody = new TroubleTicketParameters(accountsSet, open);

        return restClientProvider.get().post(url, requestBody, new ResponseHandler<ArrayList<TmsTroubleTicket>>()
        {
            @Override
            public ArrayList<TmsTroubleTicket> onEmptyResponse() throws Exception {
                return new ArrayList<TmsTroubleTicket>();
            }

            @Override
            public ArrayList<TmsTroubleTicket> onSuccess(InputStream responseStream) throws Exception {
                return troubleTicketConsumer.getTmsTickets(responseStream);
            }
        });
    }


    /**
     * Takes no account data, only the fixed path. An empty reply returns Collections.emptyMap(),
     * which is immutable, so callers must not add entries to the result.
     */
    @Override
    public Map<String, List<SubscriberReportCd>> getSubscriberReportCds() throws DataProviderException {

        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection), HttpURLConnection.HTTP_BAD_REQUEST);
        }

        String url = urlProvider.get() + SUB_RPT_CD_BASE_URL;

        return restClientProvider.get().get(
                url,
                new ResponseHandler<Map<String, List<SubscriberReportCd>>>()
                {
                    @Override
                    public Map<String, List<SubscriberReportCd>> onEmptyResponse()
                            throws Exception
                    {
                        return Collections.emptyMap();
                    }

                    @Override
                    public Map<String, List<SubscriberReportCd>> onSuccess(
                            InputStream responseStream) throws Exception
                    {
                        return troubleTicketConsumer.getSubscriberReportCds(responseStream);
                    }
                }
        );
    }

    /**
     * Builds a TroubleTicketEntry from the ticket plus the registered email in the provider
     * preferences, then sends it with PUT. The reply is the new ticket id. An empty reply returns
     * 0, so 0 means no id came back.
     */
    @Override
    public long createTicket(TroubleTicket ticket) throws DataProviderException {

        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection), HttpURLConnection.HTTP_BAD_REQUEST);
        }

        final String url = urlProvider.get() + CREATE_TICKET_BASE_URL;
        final TroubleTicketEntry requestBody = TroubleTicketEntry.fromTroubleTicket(ticket,
                PreferencesExtensionKt.getRegisteredEmail(preferenceManager.getProviderPreferences()));

        return restClientProvider.get().put(url, requestBody, new ResponseHandler<Long>() {

            @Override
            public Long onSuccess(InputStream responseStream) throws Exception {
                // Every line of the body is appended with no separator, so a reply split across
                // lines as 12 and 34 is read as 1234.
                InputStreamReader inputStreamReader = new InputStreamReader(responseStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                // The full body must be read before parsing. A reply of 4821 in quotes becomes the
                // text 4821 and then the long 4821. Text that is not a whole number after the
                // quotes are removed makes Long.valueOf throw a NumberFormatException out of
                // onSuccess.
                String line = bufferedReader.readLine();
                StringBuilder stringBuilder = new StringBuilder();

                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }

                inputStreamReader.close();
                bufferedReader.close();

                // The new ticket id may arrive wrapped in quotes
                return Long.valueOf(stringBuilder.toString().replace("\"", ""));
            }

            @Override
            public Long onEmptyResponse() throws Exception {
                return 0L;
            }
        });
    }

    /**
     * Posts the caller's request object as the body, unchanged. The reply is parsed into the new
     * ticket id in the same way as in createTicket, and an empty reply returns 0.
     */
    @Override
    public long createTmsTicket(TmsTroubleTicketRequest troubleTicket) throws DataProviderException {

        if (!UtilNetwork.networkConnectionAvailable(context)) {
            throw new DataProviderException(context.getString(R.string.generic_dialog_msg_no_connection), HttpURLConnection.HTTP_BAD_REQUEST);
        }

        final String url = urlProvider.get() + CREATE_TMS_TROUBLE_TICKET_BASE_URL;

        return restClientProvider.get().post(url, troubleTicket, new ResponseHandler<Long>() {

            @Override
            public Long onSuccess(InputStream responseStream) throws Exception {
                InputStreamReader isr = new InputStreamReader(responseStream);

                BufferedReader br = new BufferedReader(isr);

                String line = br.readLine();
                StringBuilder stringBuilder = new StringBuilder();

                while (line != null) {
                    stringBuilder.append(line);
                    line = br.readLine();
                }

                isr.close();
                br.close();

                // Quote characters are removed before parsing, so a reply of 907 in quotes yields
                // 907.
                return Long.valueOf(stringBuilder.toString().replace("\"", ""));
            }

            @Override
            public Long onEmptyResponse() throws Exception {
                return 0L;
            }
        });
    }

    /**
     * Hits the same path as getSubscriberReportCds but returns the raw JSON text instead of a
     * parsed map. An empty reply returns an empty string. A read failure is logged and returns
     * null, so callers can tell those two outcomes apart.
     */
    @Override
    public String getSubscriberReportCdsJson() throws DataProviderException {

        String url = urlProvider.get() + SUB_RPT_CD_BASE_URL;

        return restClientProvider.get().get(
                url,
                new ResponseHandler<String>() {

                    @Override
                    public String onEmptyResponse() throws Exception {
                        return "";
                    }

                    @Override
                    public String onSuccess(InputStream responseStream) throws Exception {
                        InputStreamReader isr = new InputStreamReader(responseStream);
                        BufferedReader br = new BufferedReader(isr);
                        String line;

                        // The finally block closes both readers whether the body was read fully or
                        // an IOException was caught.
                        try {
                            line = br.readLine();
                            StringBuilder stringBuilder = new StringBuilder();

                            while (line != null) {
                                stringBuilder.append(line);
                                line = br.readLine();
                            }

                            return stringBuilder.toString();
                        } catch (IOException e) {
                            Logger.e(WebServiceTroubleTicketProvider.class, "Unable to load subscriber report cds json", e);
                            return null;
                        } finally {
                            isr.close();
                            br.close();
                        }
                    }
                }
        );
    }

    /**
     * Follows the same pattern as getSubscriberReportCdsJson but reads the active reported issues
     * path of the TMS service. It gives an empty string on an empty reply and null after a logged
     * read failure.
     */
    @Override
    public String getTmsSubscriberReportCdsJson() throws DataProviderException {

        String url = urlProvider.get() + TMS_SUB_RPT_CD_BASE_URL;

        return restClientProvider.get().get(
                url,
                new ResponseHandler<String>() {

                    @Override
                    public String onEmptyResponse() throws Exception {
                        return "";
                    }

                    @Override
                    public String onSuccess(InputStream responseStream) throws Exception {
                        InputStreamReader isr = new InputStreamReader(responseStream);
                        BufferedReader br = new BufferedReader(isr);
                        String line;

                        try {
                            line = br.readLine();
                            StringBuilder stringBuilder = new StringBuilder();

                            while (line != null) {
                                stringBuilder.append(line);
                                line = br.readLine();
                            }

                            return stringBuilder.toString();
                        } catch (IOException e) {
                            Logger.e(WebServiceTroubleTicketProvider.class, "Unable to load tms subscriber report cds json", e);
                            return null;
                        } finally {
                            isr.close();
                            br.close();
                        }
                    }
                }
        );
    }

    /**
     * Sends the account numbers under the parameter name "accounts" rather than "acctNbr". The
     * body is collected into one string and handed to the consumer as text, unlike the ticket
     * methods, which pass the stream. An empty reply gives an empty list, and a read failure is
     * logged and returns null.
     */
    @Override
    public List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> accounts) throws DataProviderException {
        final String url = urlProvider.get() + TMS_COMMUNICATION_SERVICE_TYPES_URL;

        QueryParameters queryParameters = WebServiceTroubleTicketProvider.getAccountNumbersQueryParameters(accounts, "accounts");
        return restClientProvider.get().get(
                url,
                queryParameters,
                new ResponseHandler<List<TmsCommunicationServiceType>>()
                {
                    @Override
                    public List<TmsCommunicationServiceType> onEmptyResponse() throws Exception
                    {
                        return new ArrayList<TmsCommunicationServiceType>();
                    }

                    @Override
                    public List<TmsCommunicationServiceType> onSuccess(InputStream responseStream) throws Exception
                    {
                        InputStreamReader isr = new InputStreamReader(responseStream);
                        BufferedReader br = new BufferedReader(isr);
                        String line;

                        try {
                            // Lines are joined with no separator before parsing, just as in the
                            // other text readers.
                            line = br.readLine();
                            StringBuilder stringBuilder = new StringBuilder();

                            while (line != null) {
                                stringBuilder.append(line);
                                line = br.readLine();
                            }

                            return troubleTicketConsumer.getTmsCommunicationServiceTypes(stringBuilder.toString());
                        } catch (IOException e) {
                            Logger.e(WebServiceTroubleTicketProvider.class, "Unable to load tms subscriber report cds json", e);
                            return null;
                        } finally {
                            isr.close();
                            br.close();
                        }
                    }
                });
    }

    /**
     * Null entries are dropped and duplicate numbers collapse into the set. Each remaining number
     * is then added as its own parameter under the given name. For example, accounts numbered 100,
     * null and 100 with the name "acctNbr" produce the single pair acctNbr=100. Parameter order
     * follows the set's iteration, which Collectors.toSet does not define.
     */
    private static QueryParameters getAccountNumbersQueryParameters(final Collection<Account> accounts, String parameterIdentifier) throws DataProviderException {
        // The builder receives the raw collection size, counted before nulls and duplicates are
        // removed.
        QueryParameters.Builder builder = new QueryParameters.Builder(accounts.size());
        final Set<String> accountNumbers = accounts.stream()
                .filter(Objects::nonNull)
                .map(account -> account.getSummary().getId().getAcctNbr().toString())
                .collect(Collectors.toSet());

        for (final String accountNumber : accountNumbers) {
            builder.add(parameterIdentifier, accountNumber);
        }

        return builder.build();
    }

    // Request body sent when creating a trouble ticket
    private static class TroubleTicketEntry {
        String acctNbr;
        String agmtIdNbr;
        String srvType;
        String subRptCd;
        String reportedByNm;
        String contactAgmtIdNbr;
        String requestCallBackSw;
        String comments;
        String emailAddress;

        /**
         * Copies the ticket fields one by one into the entry. String.valueOf turns the account
         * number and the callback flag into text, so every field in the body is a string. The
         * email address comes from the argument, not from the ticket.
         */
        static TroubleTicketEntry fromTroubleTicket(TroubleTicket ticket, String emailAddress) {
            TroubleTicketEntry entry = new TroubleTicketEntry();
            entry.acctNbr = String.valueOf(ticket.getAccountNbr());
            entry.agmtIdNbr = ticket.getAgreement();
            entry.srvType = ticket.getServiceType();
            entry.subRptCd = ticket.getSubReportCd();
            entry.reportedByNm = ticket.getReportByName();
            entry.contactAgmtIdNbr = ticket.getReportByContactNumber();
            entry.requestCallBackSw = String.valueOf(ticket.requestCallBack());
            entry.comments = ticket.getCustomerComments();
            entry.emailAddress = emailAddress;

            return entry;
        }
    }
}
