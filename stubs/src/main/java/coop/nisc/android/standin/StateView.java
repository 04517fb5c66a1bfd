// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A read-only view of the stand-in's state for tests that check an effect. Every answer is a
 * copy taken under the state's lock; null when the thing is unknown.
 */
public final class StateView {
    private final State state;

    StateView(State state) {
        this.state = state;
    }

    /** The account's balance (summary.totalAmtDue). */
    public BigDecimal balance(long acctNbr) {
        synchronized (state) {
            JsonObject a = state.anyAccount(acctNbr);
            return a == null ? null : Api.balance(a);
        }
    }

    /** The account as stored (summary, service locations, bills, payments, ...). */
    public JsonObject account(long acctNbr) {
        synchronized (state) {
            JsonObject a = state.anyAccount(acctNbr);
            return a == null ? null : a.deepCopy();
        }
    }

    /** The utility's today, in its time zone. */
    public java.time.LocalDate today() {
        return state.today();
    }

    /**
     * The energy the readings give a service location of the account for the days of [from, to): the
     * sum of the daily readings (kWh) of a MONTH chart; null when the account or location is unknown.
     */
    public BigDecimal usage(long acctNbr, String serviceLocation, java.time.LocalDate from, java.time.LocalDate to) {
        synchronized (state) {
            JsonObject a = state.anyAccount(acctNbr);
            JsonObject loc = a == null ? null : Json.find(Json.arr(a, "serviceLocations"),
                    l -> serviceLocation.equals(Json.str(Json.obj(l, "serviceLocationId"), "serviceLocation")));
            return loc == null ? null : ServiceApi.dailyTotal(loc, from, to);
        }
    }

    /** The member as stored (profile, contacts, notifications, subscriptions, scheduled payments, ...). */
    public JsonObject member(String username) {
        synchronized (state) {
            JsonObject m = state.anyMember(username);
            return m == null ? null : m.deepCopy();
        }
    }

    /** The member's stored payment methods. */
    public List<JsonObject> paymentMethods(String username) {
        synchronized (state) {
            JsonObject m = state.anyMember(username);
            return m == null ? null : copies(Json.objs(Json.arr(m, "paymentMethods")));
        }
    }

    /** A trouble ticket (either kind) by its number. */
    public JsonObject ticket(long number) {
        synchronized (state) {
            for (JsonObject u : state.utilities()) {
                for (String kind : new String[]{"troubleTickets", "tmsTickets"}) {
                    for (JsonObject t : Json.objs(Json.arr(u, kind))) {
                        if (Json.lng(t, "troubleTicketNbr", Json.lng(t, "ticketId", -1)) == number) {
                            return t.deepCopy();
                        }
                    }
                }
            }
            return null;
        }
    }

    /** The contact requests (inquiries, contact-tracking records) the member sent, oldest first. */
    public List<JsonObject> contactRequests(String username) {
        return utilityRecords("contactRequests", r -> username.equals(Json.str(r, "username")));
    }

    /** The service orders sent by the member (custom forms), oldest first. */
    public List<JsonObject> serviceOrders(String username) {
        return utilityRecords("serviceRequests", r -> username.equals(Json.str(r, "username")));
    }

    /** The outage reports the member made, oldest first, each with its outage's id and status. */
    public List<JsonObject> outageReports(String username) {
        synchronized (state) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : state.utilities()) {
                for (JsonObject o : Json.objs(Json.arr(u, "outages"))) {
                    for (JsonObject r : Json.objs(Json.arr(o, "reports"))) {
                        if (username.equals(Json.str(r, "reportedBy"))) {
                            JsonObject c = r.deepCopy();
                            c.addProperty("outageId", Json.str(o, "outageId"));
                            c.addProperty("status", Json.str(o, "status"));
                            out.add(c);
                        }
                    }
                }
            }
            return out;
        }
    }

    /** The customer as stored (names, contact information by address type, ...). */
    public JsonObject customer(long custNbr) {
        return utilityRecords("customers", c -> Json.lng(c, "custNbr", -1) == custNbr).stream().findFirst().orElse(null);
    }

    private List<JsonObject> utilityRecords(String kind, java.util.function.Predicate<JsonObject> which) {
        synchronized (state) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : state.utilities()) {
                for (JsonObject r : Json.objs(Json.arr(u, kind))) {
                    if (which.test(r)) {
                        out.add(r.deepCopy());
                    }
                }
            }
            return out;
        }
    }

    /** The two-factor code the member would enter now: the last one sent, or the authenticator's current code. */
    public String twoFactorCode(String username) {
        synchronized (state) {
            JsonObject m = state.anyMember(username);
            if (m == null) {
                return null;
            }
            String pending = state.pendingTwoFactorCode(m);
            if (pending == null && "TOTP".equals(Json.str(Json.obj(m, "twoFactor"), "method")) && Json.str(m, "totpKey") != null) {
                return state.currentTotp(Json.str(m, "totpKey"));
            }
            return pending;
        }
    }

    /** The current code of a pending authenticator set-up (after GET .../two-factor/totp/key). */
    public String pendingTotpCode(String username) {
        synchronized (state) {
            JsonObject m = state.anyMember(username);
            String key = m == null ? null : Json.str(m, "totpKeyPending");
            return key == null ? null : state.currentTotp(key);
        }
    }

    /** The last code sent to validate the member's registered contacts. */
    public String contactVerificationCode(String username) {
        synchronized (state) {
            JsonObject m = state.anyMember(username);
            return m == null ? null : state.pendingContactCode(m);
        }
    }

    /** Events received by the analytics collector, oldest first. */
    public List<JsonObject> analyticsEvents() {
        synchronized (state) {
            return copies(state.analytics);
        }
    }

    /** A Wi-Fi equipment record (options, connected devices, alerts). */
    public JsonObject cpe(String cpeId) {
        synchronized (state) {
            for (JsonObject s : Json.objs(Json.arr(state.seed, "wifiSubscribers"))) {
                JsonObject c = Json.find(Json.arr(s, "cpes"), x -> cpeId.equals(Json.str(x, "cpeId")));
                if (c != null) {
                    return c.deepCopy();
                }
            }
            return null;
        }
    }

    /** The Wi-Fi tasks started on the equipment, oldest first ({taskId, action, readyAt, resultData}). */
    public List<JsonObject> wifiTasks(String cpeId) {
        synchronized (state) {
            List<JsonObject> out = new ArrayList<>();
            state.tasks.values().stream().filter(t -> cpeId.equals(Json.str(t, "cpeId"))).forEach(t -> out.add(t.deepCopy()));
            return out;
        }
    }

    private static List<JsonObject> copies(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>();
        in.forEach(o -> out.add(o.deepCopy()));
        return out;
    }
}
