/*
 * Declares the blocking trouble-ticket calls for standard and TMS tickets, each kind with its own
 * fetch, create and report-code calls; account lists go in as ArrayList.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets;
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket;
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest;
import coop.nisc.android.core.pojo.trouble.TroubleTicket;
import coop.nisc.android.core.server.response.DataProviderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Server calls for trouble tickets, standard and TMS, and the problems a member may report. */
public interface TroubleTicketProvider {
    List<TroubleTicket> getOpenTicketsByAccountNbr(ArrayList<Account> accounts) throws DataProviderException;

    /**
     * Answers pending and past tickets in one object, where getOpenTicketsByAccountNbr answers
     * only a list.
     */
    PendingAndPastTroubleTickets getAllTickets(ArrayList<Account> accounts) throws DataProviderException;

    /**
     * The open flag is sent with the accounts to choose which TMS tickets come back.
     */
    ArrayList<TmsTroubleTicket> getTmsTickets(ArrayList<Account> accounts, boolean open) throws DataProviderException;

    Map<String, List<SubscriberReportCd>> getSubscriberReportCds() throws DataProviderException;

    /**
     * Both create calls answer a long for the new ticket.
     */
    long createTicket(TroubleTicket ticket) throws DataProviderException;

    long createTmsTicket(TmsTroubleTicketRequest troubleTicket) throws DataProviderException;

    /**
     * Answers a raw JSON String, unlike the parsed map of getSubscriberReportCds.
     */
    String getSubscriberReportCdsJson() throws DataProviderException;

    String getTmsSubscriberReportCdsJson() throws DataProviderException;

    List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> accounts) throws DataProviderException;
}
