// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;

/** The member's own data: accounts, customers, profile, contacts, notifications and subscriptions, documents, contact details. */
final class MemberApi extends Api {
    private static final Set<String> TRANSPORTS = Set.of("EMAIL", "SMS", "VOICE", "PUSH");

    MemberApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("GET", "/services/secured/accounts", this::accounts);
        r.add("GET", "/services/secured/customers", this::customers);
        r.add("GET", "/services/secured/additional-users", this::additionalUsers);
        r.add("GET", "/services/secured/miscellaneous-receivable/customers", this::receivableCustomers);
        r.add("GET", "/services/secured/userProfile", this::profile);
        r.add("POST", "/services/secured/userProfile/paperBills", this::paperBills);
        r.add("POST", "/services/secured/userProfile/changeUsername", this::changeUsername);
        r.add("GET", "/services/secured/contactInfo", this::contactInfo);
        r.add("POST", "/services/secured/userProfile/changeInfo", this::changeInfo);

        r.add("POST", "/services/secured/courier/sendNewVerificationCode", this::sendVerificationCode);
        r.add("GET", "/services/secured/courier/getAllRegisteredContacts/{username}", this::contacts);
        r.add("POST", "/services/secured/courier/addRegisteredContacts", this::addContacts);
        r.add("POST", "/services/secured/courier/editRegisteredContacts", this::editContacts);
        r.add("DELETE", "/services/secured/courier/deleteRegisteredContacts", this::deleteContacts);
        r.add("PUT", "/services/secured/courier/validateRegisteredContacts", Http.Auth.MEMBER_OR_BASIC, this::validateContacts);
        r.add("GET", "/services/secured/mobile/updateEmail/emailVerify", this::emailStatus);
        r.add("POST", "/services/secured/courier/contactBlockedStatus/{email}", this::blockedStatus);

        r.add("GET", "/services/secured/courier/event/mobile/{email}", this::notifications);
        r.add("POST", "/services/secured/courier/event/updateStatus", this::updateNotificationStatus);
        r.add("GET", "/services/secured/alerts", this::alerts);
        r.add("GET", "/services/secured/courier/getMessengerDataForUser/{email}", this::messengerData);
        r.add("POST", "/services/secured/courier/saveEventCategorySubscriptionsForUser/{email}",
                rq -> saveSimple(rq, "eventCategorySubscriptions", "eventCategoryId"));
        r.add("POST", "/services/secured/courier/saveAdvancedSubscriptionsForUser/{email}",
                rq -> saveSimple(rq, "advancedSubscriptions", "notificationDefinitionId"));
        r.add("POST", "/services/secured/courier/mobile/paymentReminder/{email}", rq -> saveComplex(rq, "PAYMENT_REMINDER"));
        r.add("POST", "/services/secured/courier/mobile/prepaidCutOff/{email}", rq -> saveComplex(rq, "PREPAID_CUT_OFF"));
        r.add("POST", "/services/secured/courier/handleComplexOptionSave/{email}", rq -> saveComplex(rq, null));
        r.add("DELETE", "/services/secured/courier/handleComplexOptionDelete", this::deleteComplex);
        r.add("GET", "/services/secured/courier/subscriptions/{email}", this::subscriptions);
        r.add("POST", "/services/secured/courier/pushToken/{email}", this::pushToken);

        r.add("GET", "/services/secured/vault/global/documents", this::companyDocuments);
        r.add("GET", "/services/secured/vault/customer/documents", this::accountDocuments);
        r.add("DELETE", "/services/secured/vault/customer/documents/{id}", this::deleteDocument);
        r.add("GET", "/secured/vault/thumbnail/{id}", this::thumbnail);
        r.add("GET", "/secured/vault/file/{id}", this::file);

        r.add("GET", "/services/secured/program-management/form-groups", this::programFormGroups);
        r.add("GET", "/services/secured/program-management/forms", this::programForms);
        r.add("GET", "/services/secured/program-management/prefill", this::programPrefill);
        r.add("POST", "/services/secured/program-management/forms", this::submitProgramForm);

        r.add("GET", "/services/secured/mobile/my-services", this::myServices);
        r.add("GET", "/services/secured/voteNow/token", this::voteNowToken);
    }

    // ---- accounts, customers, profile ----

    /** An account as the app reads it: summary with its balance, the primary location's number, recurring method and customer name filled in; each location's address named by its street line. */
    JsonObject accountView(JsonObject u, JsonObject member, JsonObject a) {
        JsonObject v = Json.without(a, "bills", "payments", "documents", "recurringGatewayRecordId", "billDocuments",
                "deletedDocuments", "prepaidHistory");
        JsonObject s = Json.obj(v, "summary");
        s.add("accountBalance", s.get("totalAmtDue"));
        List<JsonObject> locs = Json.objs(Json.arr(v, "serviceLocations"));
        locs.forEach(l -> Json.obj(l, "address").addProperty("name", Json.str(Json.obj(l, "address"), "addr1")));
        s.addProperty("primaryServiceLocation", locs.isEmpty() ? null
                : Json.str(Json.obj(locs.get(0), "serviceLocationId"), "serviceLocation"));
        String rec = Json.str(a, "recurringGatewayRecordId");
        JsonObject method = rec == null ? null
                : Json.find(Json.arr(member, "paymentMethods"), p -> rec.equals(Json.str(p, "gatewayRecordId")));
        s.add("recurringPaymentMethod", method == null ? null : method.deepCopy());
        if (PrepaidApi.isPrepaid(a)) {
            PrepaidApi.prepaidView(s);
        }
        JsonObject c = state.customer(u, State.custNbr(a));
        JsonArray servLocs = new JsonArray();
        for (JsonObject loc : locs) {
            JsonObject l = loc.deepCopy();
            l.addProperty("accountNumber", State.acctNbr(a));
            servLocs.add(l);
        }
        // an account takes cards and bank accounts unless its seed says otherwise
        v.add("detail", Json.o("custName", Json.str(c, "custName"), "custNbr", State.custNbr(a), "servLocs", servLocs,
                "billingAddress", billingAddress(c), "allowCcPymnt", Json.bool(a, "allowCcPymnt", true),
                "allowChkPymnt", Json.bool(a, "allowChkPymnt", true)));
        return v;
    }

    /** The customer's PRIMARY contact address (else its first) as a GenericAddress, or null. */
    private static JsonObject billingAddress(JsonObject customer) {
        List<JsonObject> infos = customer == null || !customer.has("contactInfo") ? List.of() : Json.objs(Json.arr(customer, "contactInfo"));
        JsonObject info = infos.stream().filter(i -> "PRIMARY".equals(Json.str(i, "addressType"))).findFirst()
                .orElse(infos.isEmpty() ? null : infos.get(0));
        return info == null ? null : Json.o("addr1", Json.str(info, "addr1"),
                "city", Json.str(info, "city"), "state", Json.str(info, "state"), "zip", Json.str(info, "zip"));
    }

    /** The member's additional users (seed "additionalUsers": {name, username, suspended}). */
    private Res additionalUsers(Req r) {
        JsonObject m = named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        if (m.has("additionalUsers")) {
            for (JsonObject a : Json.objs(Json.arr(m, "additionalUsers"))) {
                out.add(Json.o("name", Json.str(a, "name"), "username", Json.str(a, "username"),
                        "suspended", Json.bool(a, "suspended", false)));
            }
        }
        return Res.json(out);
    }

    private Res accounts(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        state.accountsOf(u, m).forEach(a -> out.add(accountView(u, m, a)));
        return Res.json(out);
    }

    private Res customers(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        for (JsonElement n : Json.arr(m, "customers")) {
            JsonObject c = state.customer(u, n.getAsLong());
            if (c != null) {
                out.add(Json.without(c, "securityAnswers", "contactInfo"));
            }
        }
        return Res.json(out);
    }

    /** The member's customers that have receivable accounts (seed "receivableInvoices"), with their invoices. */
    private Res receivableCustomers(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        for (JsonElement n : Json.arr(m, "customers")) {
            JsonObject c = state.customer(u, n.getAsLong());
            JsonArray invoices = c == null || !c.has("receivableInvoices") ? null : Json.arr(c, "receivableInvoices");
            if (invoices == null || invoices.isEmpty()) {
                continue;
            }
            JsonArray accountIds = new JsonArray();
            for (JsonObject i : Json.objs(invoices)) {
                if (!accountIds.contains(i.get("accountId"))) {
                    accountIds.add(i.get("accountId"));
                }
            }
            out.add(Json.o("id", String.valueOf(Json.lng(c, "custNbr", -1)), "accountIds", accountIds, "invoices", invoices.deepCopy()));
        }
        return Res.json(out);
    }

    private JsonObject profileOf(JsonObject u, JsonObject m) {
        JsonObject p = Json.obj(m, "profile") == null ? new JsonObject() : Json.obj(m, "profile").deepCopy();
        p.addProperty("emailAddress", Json.str(m, "username"));
        p.addProperty("firstName", Json.str(m, "firstName"));
        p.addProperty("lastName", Json.str(m, "lastName"));
        boolean allPaperless = state.accountsOf(u, m).stream().noneMatch(a -> Json.bool(summary(a), "paperBill", true));
        p.addProperty("paperless", allPaperless);
        return p;
    }

    private Res profile(Req r) {
        return Res.json(profileOf(util(r), named(r, r.need("emailAddress"))));
    }

    /** paperBills=true keeps paper bills, false goes paperless; absent means "ask me later". */
    private Res paperBills(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.need("user"));
        JsonObject p = Json.obj(m, "profile");
        String choice = r.q("paperBills");
        if (choice != null && !choice.matches("true|false")) {
            throw ApiError.badRequest("INVALID_PARAMS", "paperBills must be true or false");
        }
        if (choice == null) {
            p.addProperty("paperBillsPromptedOn", state.now());
        } else {
            for (JsonObject a : state.accountsOf(u, m)) {
                summary(a).addProperty("paperBill", Boolean.parseBoolean(choice));
            }
            p.addProperty("isPaperBillsActionRequired", false);
        }
        return Res.json(profileOf(u, m));
    }

    private Res changeUsername(Req r) {
        JsonObject u = util(r);
        Map<String, String> f = r.form();
        JsonObject m = named(r, f.getOrDefault("oldUser", ""));
        String newUser = f.getOrDefault("newUser", "").trim();
        if (!f.getOrDefault("password", "").equals(Json.str(m, "password"))) {
            return Res.json(Json.o("status", "INVALID_PASSWORD", "username", Json.str(m, "username")));
        }
        if (!newUser.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Res.json(Json.o("status", "INVALID_EMAIL", "username", Json.str(m, "username")));
        }
        JsonObject other = state.member(u, newUser);
        if (other != null && other != m) {
            return Res.json(Json.o("status", "EMAIL_IN_USE", "username", Json.str(m, "username")));
        }
        m.addProperty("username", newUser);
        return Res.json(Json.o("status", "SUCCESS", "username", newUser));
    }

    private JsonObject ownCustomer(Req r, String custNbr) {
        long n = number(custNbr, "customer number");
        JsonObject m = me(r);
        boolean mine = Json.arr(m, "customers").asList().stream().anyMatch(e -> e.getAsLong() == n);
        JsonObject c = state.customer(util(r), n);
        if (!mine || c == null) {
            throw ApiError.notFound("No customer " + n + " for this member");
        }
        return c;
    }

    private Res contactInfo(Req r) {
        JsonObject c = ownCustomer(r, r.need("custNbr"));
        JsonArray out = new JsonArray();
        for (JsonObject i : Json.objs(Json.arr(c, "contactInfo"))) {
            JsonObject v = i.deepCopy();
            v.addProperty("custNbr", Json.lng(c, "custNbr", 0));
            out.add(v);
        }
        return Res.json(out);
    }

    /** Saves contact details; each kind of change must be allowed by the utility's settings. */
    private Res changeInfo(Req r) {
        JsonObject s = settings(util(r));
        JsonObject b = r.jsonObject();
        JsonObject c = ownCustomer(r, Json.str(b, "custNbr"));
        String type = Json.str(b, "addressType") == null ? "PRIMARY" : Json.str(b, "addressType");
        List<String> problems = new ArrayList<>();
        if ("SEASONAL".equals(type) && !Json.bool(s, "allowSeasonalAddressChange", false)) {
            problems.add("seasonal addresses cannot be changed");
        }
        String[][] gated = {{"homePhone", "allowHomePhoneChange"}, {"mobilePhone", "allowMobilePhoneChange"},
                {"businessPhone", "allowBusinessPhoneChange"}, {"employerName", "allowEmployerNameChange"},
                {"maritalStatus", "allowMaritalStatusChange"}, {"additionalName", "allowAdditionalNameChange"}};
        JsonObject current = Json.find(Json.arr(c, "contactInfo"), i -> type.equals(Json.str(i, "addressType")));
        for (String[] g : gated) {
            String v = Json.str(b, g[0]);
            if (v != null && !v.equals(Json.str(current, g[0])) && !Json.bool(s, g[1], false)) {
                problems.add(g[0] + " cannot be changed");
            }
        }
        String zip = Json.str(b, "zip");
        if (zip != null && !zip.matches("\\d{5}(-\\d{4})?")) {
            problems.add("zip must be 5 digits");
        }
        String st = Json.str(b, "state");
        if (st != null && !st.matches("[A-Za-z]{2}")) {
            problems.add("state must be a 2-letter code");
        }
        if (!problems.isEmpty()) {
            return status("VALIDATION_ERROR", String.join("; ", problems));
        }
        if (current == null) {
            current = Json.o("addressType", type);
            Json.arr(c, "contactInfo").add(current);
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!e.getKey().equals("custNbr")) {
                current.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return status("SUCCESS", "");
    }

    // ---- registered contacts ----

    private static void checkContact(JsonObject c) {
        String t = Json.str(c, "transportType");
        String d = Json.str(c, "destination");
        if (t == null || !TRANSPORTS.contains(t) || "PUSH".equals(t)) {
            throw ApiError.badRequest("INVALID_PARAMS", "transportType must be EMAIL, SMS or VOICE");
        }
        boolean ok = "EMAIL".equals(t) ? d != null && d.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                : d != null && d.replaceAll("\\D", "").length() == 10;
        if (!ok) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Not a valid " + t + " destination: " + d);
        }
    }

    private static JsonObject contactById(JsonObject m, JsonObject given) {
        long id = Json.lng(given, "id", -1);
        JsonObject c = Json.find(Json.arr(m, "registeredContacts"), x -> Json.lng(x, "id", -2) == id);
        if (c == null) {
            throw ApiError.notFound("No registered contact " + id);
        }
        return c;
    }

    private Res sendVerificationCode(Req r) {
        JsonObject m = me(r);
        for (JsonObject g : Json.objs(r.jsonArray())) {
            if (Json.bool(contactById(m, g), "validated", false)) {
                throw ApiError.badRequest("VALIDATION_ERROR", "Contact " + Json.str(g, "id") + " is already validated");
            }
        }
        state.issueContactCode(m);
        return Res.empty();
    }

    private Res contacts(Req r) {
        JsonObject m = named(r, r.p("username"));
        boolean additional = "true".equals(r.q("getAdditionalContacts"));
        JsonArray out = new JsonArray();
        for (JsonObject c : Json.objs(Json.arr(m, "registeredContacts"))) {
            if (additional || !Json.bool(c, "additional", false)) {
                out.add(c.deepCopy());
            }
        }
        return Res.json(out);
    }

    private Res addContacts(Req r) {
        JsonObject m = me(r);
        JsonArray given = r.jsonArray();
        Json.objs(given).forEach(MemberApi::checkContact);
        JsonArray added = new JsonArray();
        for (JsonObject g : Json.objs(given)) {
            boolean dup = Json.find(Json.arr(m, "registeredContacts"), x -> Json.str(g, "destination").equalsIgnoreCase(Json.str(x, "destination"))
                    && Json.str(g, "transportType").equals(Json.str(x, "transportType"))) != null;
            if (dup) {
                throw ApiError.badRequest("VALIDATION_ERROR", Json.str(g, "destination") + " is already registered");
            }
            JsonObject c = Json.o("id", state.nextId(), "username", Json.str(m, "username"),
                    "transportType", Json.str(g, "transportType"), "destination", Json.str(g, "destination"),
                    "validated", false, "primary", false, "additional", false,
                    "willReceiveSms", "SMS".equals(Json.str(g, "transportType")),
                    "willReceiveVoiceCalls", "VOICE".equals(Json.str(g, "transportType")), "doNotCall", false);
            Json.arr(m, "registeredContacts").add(c);
            added.add(c.deepCopy());
        }
        state.issueContactCode(m);
        return Res.json(added);
    }

    private Res editContacts(Req r) {
        JsonObject m = me(r);
        JsonArray out = new JsonArray();
        for (JsonObject g : Json.objs(r.jsonArray())) {
            JsonObject c = contactById(m, g);
            String dest = Json.str(g, "destination");
            if (dest != null && !dest.equalsIgnoreCase(Json.str(c, "destination"))) {
                checkContact(Json.o("transportType", Json.str(c, "transportType"), "destination", dest));
                c.addProperty("destination", dest);
                c.addProperty("validated", false);
            }
            c.addProperty("willReceiveSms", "true".equals(r.q("willReceiveSms")));
            c.addProperty("willReceiveVoiceCalls", "true".equals(r.q("willReceiveVoiceCalls")));
            c.addProperty("doNotCall", "true".equals(r.q("doNotCall")));
            out.add(c.deepCopy());
        }
        return Res.json(out);
    }

    private Res deleteContacts(Req r) {
        JsonObject m = me(r);
        List<JsonObject> doomed = new ArrayList<>();
        for (JsonObject g : Json.objs(r.jsonArray())) {
            JsonObject c = contactById(m, g);
            if (Json.bool(c, "primary", false)) {
                throw ApiError.badRequest("VALIDATION_ERROR", "The primary contact cannot be deleted");
            }
            doomed.add(c);
        }
        doomed.forEach(Json.arr(m, "registeredContacts")::remove);
        return Res.empty();
    }

    /**
     * Checks the last code sent for the member. With a Bearer token the listed contacts become
     * validated; with Basic credentials (an unvalidated login email) the listed email contact
     * also becomes the login name, and the answer is a list of {destination, status, username}.
     */
    private Res validateContacts(Req r) {
        JsonObject m = me(r);
        JsonObject b = r.jsonObject();
        String code = Json.str(b, "code");
        if (code == null || !code.trim().equals(state.pendingContactCode(m))) {
            throw ApiError.badRequest("VALIDATION_ERROR", "The verification code is not valid");
        }
        boolean basic = r.session.accessToken.isEmpty();
        JsonArray out = new JsonArray();
        for (JsonObject g : Json.objs(Json.arr(b, "contacts"))) {
            JsonObject c = contactById(m, g);
            c.addProperty("validated", true);
            if (basic && "EMAIL".equals(Json.str(c, "transportType"))) {
                JsonObject other = state.member(util(r), Json.str(c, "destination"));
                boolean free = other == null || other == m;
                if (free) {
                    m.addProperty("username", Json.str(c, "destination"));
                }
                out.add(Json.o("destination", Json.str(c, "destination"), "status", free ? "SUCCESS" : "EMAIL_IN_USE",
                        "username", Json.str(m, "username")));
            } else {
                out.add(c.deepCopy());
            }
        }
        state.clearContactCode(m);
        return Res.json(out);
    }

    private Res emailStatus(Req r) {
        JsonObject m = me(r);
        String email = r.need("email").trim();
        JsonObject c = Json.find(Json.arr(m, "registeredContacts"),
                x -> "EMAIL".equals(Json.str(x, "transportType")) && email.equalsIgnoreCase(Json.str(x, "destination")));
        if (c == null) {
            return Res.string(email.equalsIgnoreCase(Json.str(m, "username")) ? "VERIFIED" : "NOT_FOUND");
        }
        return Res.string(Json.bool(c, "validated", false) ? "VERIFIED" : "PENDING");
    }

    private Res blockedStatus(Req r) {
        named(r, r.p("email"));
        JsonObject b = r.jsonObject();
        String dest = Json.str(b, "destination");
        if (dest == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "destination is required");
        }
        String key = dest.replaceAll("[\\s\\-()]", "").toLowerCase();
        boolean blocked = Json.strings(util(r), "blockedDestinations").stream()
                .anyMatch(x -> x.replaceAll("[\\s\\-()]", "").toLowerCase().equals(key));
        return Res.json(Json.o("destination", dest, "transportType", Json.str(b, "transportType"), "blocked", blocked,
                "reason", blocked ? "The destination replied STOP to earlier messages" : null));
    }

    // ---- notifications and subscriptions ----

    private Res notifications(Req r) {
        JsonObject m = named(r, r.p("email"));
        long after = r.q("modifiedAfterDate") == null ? 0 : number(r.q("modifiedAfterDate"), "modifiedAfterDate");
        JsonArray out = new JsonArray();
        for (JsonObject n : Json.objs(Json.arr(m, "notifications"))) {
            if (Json.lng(n, "modifiedDate", 0) > after) {
                out.add(n.deepCopy());
            }
        }
        return Res.json(out);
    }

    private Res updateNotificationStatus(Req r) {
        JsonObject m = me(r);
        Map<String, String> f = r.form();
        String status = f.get("status");
        if (status == null || !status.matches("READ|UNREAD|DELETED")) {
            throw ApiError.badRequest("INVALID_PARAMS", "status must be READ, UNREAD or DELETED");
        }
        String id = f.get("eventId");
        JsonObject n = Json.find(Json.arr(m, "notifications"), x -> Json.str(x, "id").equals(id));
        if (n == null) {
            throw ApiError.notFound("No notification " + id);
        }
        n.addProperty("status", status);
        n.addProperty("readMethod", f.get("readMethod"));
        n.addProperty("modifiedDate", state.now());
        return status("SUCCESS", "");
    }

    private Res alerts(Req r) {
        long now = state.now();
        JsonArray out = new JsonArray();
        for (JsonObject a : Json.objs(Json.arr(util(r), "alerts"))) {
            if (Json.lng(a, "startDate", 0) <= now && now <= Json.lng(a, "endDate", Long.MAX_VALUE)) {
                out.add(a.deepCopy());
            }
        }
        return Res.json(out);
    }

    private Res messengerData(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.p("email"));
        JsonObject cats = new JsonObject();
        JsonObject defs = new JsonObject();
        for (JsonObject c : Json.objs(Json.arr(u, "eventCategories"))) {
            cats.add(Json.str(c, "id"), Json.without(c, "notificationDefinitions"));
            defs.add(Json.str(c, "id"), Json.arr(c, "notificationDefinitions").deepCopy());
        }
        return Res.json(Json.o("eventCategoriesById", cats, "categoryIdToNotificationDefinition", defs,
                "eventCategorySubscriptions", Json.arr(m, "eventCategorySubscriptions").deepCopy(),
                "advancedSubscriptions", Json.arr(m, "advancedSubscriptions").deepCopy(),
                "complexSubscriptions", Json.arr(m, "complexSubscriptions").deepCopy(),
                "registeredContacts", Json.arr(m, "registeredContacts").deepCopy()));
    }

    /** A destination the member may use: the login email or one of their validated contacts. */
    private static void checkDestination(JsonObject m, JsonObject s) {
        String t = Json.str(s, "transportType");
        if (t == null || !TRANSPORTS.contains(t)) {
            throw ApiError.badRequest("INVALID_PARAMS", "transportType must be one of " + TRANSPORTS);
        }
        if ("PUSH".equals(t)) {
            return;
        }
        String d = Json.str(s, "destination");
        boolean ok = d != null && (d.equalsIgnoreCase(Json.str(m, "username"))
                || Json.find(Json.arr(m, "registeredContacts"), c -> Json.bool(c, "validated", false)
                && d.equalsIgnoreCase(Json.str(c, "destination"))) != null);
        if (!ok) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Destination " + d + " is not a validated contact");
        }
    }

    /** Replaces the member's condensed or advanced subscriptions with the posted set. */
    private Res saveSimple(Req r, String key, String idField) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.p("email"));
        JsonArray given = r.jsonArray();
        List<String> known = new ArrayList<>();
        for (JsonObject c : Json.objs(Json.arr(u, "eventCategories"))) {
            if (idField.equals("eventCategoryId")) {
                known.add(Json.str(c, "id"));
            } else {
                Json.objs(Json.arr(c, "notificationDefinitions")).forEach(d -> known.add(Json.str(d, "id")));
            }
        }
        for (JsonObject s : Json.objs(given)) {
            if (!known.contains(Json.str(s, idField))) {
                throw ApiError.badRequest("VALIDATION_ERROR", "Unknown " + idField + " " + Json.str(s, idField));
            }
            checkDestination(m, s);
        }
        m.add(key, given.deepCopy());
        return Res.json(given);
    }

    /**
     * Adds or replaces the member's subscription of one type for one account. The complex-option
     * save names its type in the body (POWER_USAGE or BUDGET_ALERT).
     */
    private Res saveComplex(Req r, String type) {
        JsonObject m = named(r, r.p("email"));
        JsonObject b = r.jsonObject();
        String t = type != null ? type : Json.str(b, "eventType");
        if (t == null || !t.matches("POWER_USAGE|BUDGET_ALERT|PAYMENT_REMINDER|PREPAID_CUT_OFF")) {
            throw ApiError.badRequest("INVALID_PARAMS", "eventType must be POWER_USAGE or BUDGET_ALERT");
        }
        long acct = number(Json.str(b, "acctNbr"), "account number");
        ownAccount(r, acct);
        checkDestination(m, b);
        JsonObject params = Json.without(b, "eventType", "acctNbr", "transportType", "destination", "id");
        // A budget alert needs a positive amount; a usage alert at least one positive threshold (kWh).
        List<String> amounts = "BUDGET_ALERT".equals(t) ? List.of("threshold") : "POWER_USAGE".equals(t)
                ? List.of("dailyHighThreshold", "dailyLowThreshold", "hourlyHighThreshold", "hourlyLowThreshold") : List.of();
        if (!amounts.isEmpty() && amounts.stream().noneMatch(k -> Json.money(params, k) != null && Json.money(params, k).signum() > 0)) {
            throw ApiError.badRequest("VALIDATION_ERROR", t + " needs a positive " + String.join(" or ", amounts));
        }
        if ("PAYMENT_REMINDER".equals(t) && Json.lng(params, "daysBeforeDue", -1) < 1) {
            params.addProperty("daysBeforeDue", Json.lng(settings(util(r)), "paymentReminderDefaultDays", 3));
        }
        JsonArray subs = Json.arr(m, "complexSubscriptions");
        Json.removeIf(subs, s -> t.equals(Json.str(s, "eventType")) && Json.lng(s, "acctNbr", -1) == acct);
        subs.add(Json.o("id", state.nextId(), "eventType", t, "acctNbr", acct,
                "transportType", Json.str(b, "transportType"), "destination", Json.str(b, "destination"), "parameters", params));
        return Res.json(subs.deepCopy());
    }

    private Res deleteComplex(Req r) {
        JsonObject m = me(r);
        long id = Json.lng(r.jsonObject(), "id", -1);
        JsonArray subs = Json.arr(m, "complexSubscriptions");
        if (!Json.removeIf(subs, s -> Json.lng(s, "id", -2) == id)) {
            throw ApiError.notFound("No subscription " + id);
        }
        return Res.json(subs.deepCopy());
    }

    /** Keeps the member's push token per device: a device's new token replaces its old one. */
    private Res pushToken(Req r) {
        JsonObject m = named(r, r.p("email"));
        JsonObject b = r.jsonObject();
        String device = Json.str(b, "deviceId");
        String token = Json.str(b, "token");
        if (device == null || token == null || token.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "deviceId and token are required");
        }
        JsonArray tokens = Json.arr(m, "pushTokens");
        Json.removeIf(tokens, t -> device.equals(Json.str(t, "deviceId")));
        tokens.add(Json.o("deviceId", device, "token", token, "platform", Json.str(b, "platform"), "registeredDate", state.now()));
        return Res.json(tokens.deepCopy());
    }

    private Res subscriptions(Req r) {
        JsonObject m = named(r, r.p("email"));
        String type = r.q("eventType");
        JsonArray out = new JsonArray();
        for (JsonObject s : Json.objs(Json.arr(m, "complexSubscriptions"))) {
            if (type == null || type.equals(Json.str(s, "eventType"))) {
                out.add(s.deepCopy());
            }
        }
        // and the contacts the member has on the notification that carries this event type
        for (JsonObject c : Json.objs(Json.arr(util(r), "eventCategories"))) {
            for (JsonObject d : Json.objs(Json.arr(c, "notificationDefinitions"))) {
                if (type != null && type.equals(Json.str(d, "eventType"))) {
                    for (JsonObject s : Json.objs(Json.arr(m, "advancedSubscriptions"))) {
                        if (Json.str(d, "id").equals(Json.str(s, "notificationDefinitionId")) && Json.bool(s, "enabled", false)) {
                            out.add(Json.o("eventType", type, "transportType", Json.str(s, "transportType"),
                                    "destination", Json.str(s, "destination")));
                        }
                    }
                }
            }
        }
        return Res.json(out);
    }

    // ---- documents ----

    /**
     * The account's documents: those on file plus one per bill (unless the account's
     * "billDocuments" is false), less the bills' documents deleted.
     */
    List<JsonObject> documentsOf(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        long acct = State.acctNbr(a);
        List<String> deleted = Json.strings(a, "deletedDocuments");
        for (JsonObject d : Json.objs(Json.arr(a, "documents"))) {
            JsonObject v = d.deepCopy();
            v.addProperty("accountNumber", String.valueOf(acct));
            out.add(v);
        }
        for (JsonObject b : Json.bool(a, "billDocuments", true) ? Json.objs(Json.arr(a, "bills")) : List.<JsonObject>of()) {
            if (deleted.contains("bill-" + acct + "-" + Json.str(b, "billId"))) {
                continue;
            }
            out.add(Json.o("id", "bill-" + acct + "-" + Json.str(b, "billId"), "name", "Bill " + Json.str(b, "billDate"),
                    "description", "Bill of " + Json.str(b, "billDate") + ", amount $" + Json.str(b, "amount")
                            + ", due " + Json.str(b, "dueDate"),
                    "documentType", "BILL", "date", java.time.LocalDate.parse(Json.str(b, "billDate")).atTime(12, 0)
                            .atZone(state.zone).toInstant().toEpochMilli(), "accountNumber", String.valueOf(acct),
                    "contentType", "application/pdf"));
        }
        return out;
    }

    private Res companyDocuments(Req r) {
        return Res.json(Json.arr(util(r), "companyDocuments").deepCopy());
    }

    /** The utility's program form groups, by name. */
    private Res programFormGroups(Req r) {
        me(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Json.objs(Json.arr(util(r), "programFormGroups"))) {
            out.add(Json.o("name", Json.str(g, "name")));
        }
        return Res.json(Json.array(out));
    }

    /** The caller's account accountId of customer customerId and its location serviceLocation (404 otherwise). */
    private JsonObject[] programLocation(Req r) {
        JsonObject a = ownAccount(r, r.need("accountId"));
        if (State.custNbr(a) != number(r.need("customerId"), "customer number")) {
            throw ApiError.notFound("Account " + r.q("accountId") + " is not of customer " + r.q("customerId"));
        }
        String id = r.need("serviceLocation");
        JsonObject loc = Json.find(Json.arr(a, "serviceLocations"),
                l -> id.equals(Json.str(Json.obj(l, "serviceLocationId"), "serviceLocation")));
        if (loc == null) {
            throw ApiError.notFound("No service location " + id + " on account " + r.q("accountId"));
        }
        return new JsonObject[] {a, loc};
    }

    /** The forms of one program form group, for one of the caller's service locations. */
    private Res programForms(Req r) {
        programLocation(r);
        String name = r.need("groupName");
        JsonObject g = Json.find(Json.arr(util(r), "programFormGroups"), x -> name.equals(Json.str(x, "name")));
        if (g == null) {
            throw ApiError.notFound("No program form group '" + name + "'");
        }
        return Res.json(Json.arr(g, "forms").deepCopy());
    }

    /** What a program form may be filled in with: the customer's name and contact, the location's address. */
    private Res programPrefill(Req r) {
        JsonObject[] al = programLocation(r);
        JsonObject c = state.customer(util(r), State.custNbr(al[0]));
        return Res.json(Json.o("customerId", State.custNbr(al[0]), "accountId", number(r.q("accountId"), "account number"),
                "serviceLocation", r.q("serviceLocation"), "custName", Json.str(c, "custName"),
                "emailAddress", Json.str(c, "emailAddress"), "phone", Json.str(c, "phone"),
                "address", Json.obj(al[1], "address") == null ? null : Json.obj(al[1], "address").deepCopy()));
    }

    /**
     * Stores a filled-in program form: the group and form must exist, the account and location be
     * the caller's, every value name a field of the form and every required field have a value.
     */
    private Res submitProgramForm(Req r) {
        JsonObject body = r.jsonObject();
        String groupName = Json.str(body, "groupName");
        String formName = Json.str(body, "formName");
        JsonObject a = ownAccount(r, Json.lng(body, "accountId", -1));
        if (State.custNbr(a) != Json.lng(body, "customerId", -1)) {
            throw ApiError.notFound("Account " + State.acctNbr(a) + " is not of customer " + Json.lng(body, "customerId", -1));
        }
        String loc = Json.str(body, "serviceLocation");
        if (loc == null || Json.find(Json.arr(a, "serviceLocations"),
                l -> loc.equals(Json.str(Json.obj(l, "serviceLocationId"), "serviceLocation"))) == null) {
            throw ApiError.notFound("No service location " + loc + " on account " + State.acctNbr(a));
        }
        JsonObject g = Json.find(Json.arr(util(r), "programFormGroups"), x -> groupName != null && groupName.equals(Json.str(x, "name")));
        JsonObject form = g == null ? null : Json.find(Json.arr(g, "forms"), x -> formName != null && formName.equals(Json.str(x, "name")));
        if (form == null) {
            throw ApiError.notFound("No program form '" + formName + "' in group '" + groupName + "'");
        }
        JsonObject values = Json.obj(body, "values");
        if (values == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "The form has no values");
        }
        List<JsonObject> fields = Json.objs(Json.arr(form, "fields"));
        for (String name : values.keySet()) {
            if (fields.stream().noneMatch(f -> name.equals(Json.str(f, "name")))) {
                throw ApiError.badRequest("INVALID_PARAMS", "The form has no field '" + name + "'");
            }
        }
        for (JsonObject f : fields) {
            String v = Json.str(values, Json.str(f, "name"));
            if (Json.bool(f, "required", false) && (v == null || v.isBlank())) {
                throw ApiError.badRequest("REQUIRED_FIELD", Json.str(f, "label") + " is required");
            }
        }
        JsonObject stored = Json.o("id", state.nextId(), "groupName", groupName, "formName", formName,
                "customerId", State.custNbr(a), "accountId", State.acctNbr(a), "serviceLocation", loc,
                "values", values.deepCopy(), "submittedDate", state.now());
        Json.arr(me(r), "programFormSubmissions").add(stored);
        return Res.json(stored.deepCopy());
    }

    /** The member's services page: each account with its service and the locations it serves. */
    private Res myServices(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>My Services</title></head><body>");
        html.append("<h1>My Services</h1>");
        for (JsonObject a : state.accountsOf(u, m)) {
            JsonObject s = Json.obj(a, "summary");
            html.append("<h2>Account ").append(State.acctNbr(a)).append(": ").append(html(Json.str(s, "serviceDesc"))).append("</h2><ul>");
            for (JsonObject l : Json.objs(Json.arr(a, "serviceLocations"))) {
                JsonObject addr = Json.obj(l, "address");
                html.append("<li>").append(html(Json.str(l, "description"))).append(", ")
                        .append(html(addr == null ? "" : Json.str(addr, "addr1"))).append("</li>");
            }
            html.append("</ul>");
        }
        html.append("</body></html>");
        return Res.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A vote token for one of the caller's members (customers) in the utility's election: the same
     * token each time for the same member and election; 403 for a member not on the caller's
     * accounts, 404 when the utility holds no election.
     */
    private Res voteNowToken(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        long memberId = number(r.need("memberId"), "member id");
        JsonObject election = Json.obj(u, "voteNowElection");
        if (election == null || !Json.bool(settings(u), "voteNowButtonEnabled", false)) {
            throw ApiError.notFound("The utility holds no election");
        }
        boolean own = false;
        for (JsonElement c : Json.arr(m, "customers")) {
            own |= c.getAsLong() == memberId;
        }
        if (!own) {
            throw ApiError.forbidden("Member " + memberId + " is not on this account");
        }
        String electionId = Json.str(election, "id");
        JsonObject t = Json.find(Json.arr(m, "voteNowTokens"),
                x -> Json.lng(x, "memberId", -1) == memberId && electionId.equals(Json.str(x, "electionId")));
        if (t == null) {
            t = Json.o("memberId", memberId, "electionId", electionId, "token", state.token(), "issued", state.now());
            Json.arr(m, "voteNowTokens").add(t);
        }
        return Res.string(Json.str(t, "token"));
    }

    private Res accountDocuments(Req r) {
        JsonObject a = ownAccount(r, r.need("accountNumber"));
        if (State.custNbr(a) != number(r.need("customerNumber"), "customer number")) {
            throw ApiError.notFound("Account " + r.q("accountNumber") + " is not of customer " + r.q("customerNumber"));
        }
        return Res.json(Json.array(documentsOf(a)));
    }

    /**
     * Deletes one of the caller's account documents: one on file is removed, a bill's document is
     * no longer listed (the bill stays). The utility's documents can't be deleted (403).
     */
    private Res deleteDocument(Req r) {
        String id = r.p("id");
        if (Json.find(Json.arr(util(r), "companyDocuments"), x -> id.equals(Json.str(x, "id"))) != null) {
            throw ApiError.forbidden("The utility's document " + id + " can't be deleted");
        }
        for (JsonObject a : state.accountsOf(util(r), me(r))) {
            if (Json.removeIf(Json.arr(a, "documents"), x -> id.equals(Json.str(x, "id")))) {
                return Res.empty();
            }
            for (JsonObject x : documentsOf(a)) {
                if (id.equals(Json.str(x, "id"))) {
                    Json.arr(a, "deletedDocuments").add(id);
                    return Res.empty();
                }
            }
        }
        throw ApiError.notFound("No document " + id);
    }

    /** A document the caller may see: a company document or one of their accounts'. */
    private JsonObject visibleDocument(Req r, String id) {
        JsonObject d = Json.find(Json.arr(util(r), "companyDocuments"), x -> id.equals(Json.str(x, "id")));
        if (d != null) {
            return d;
        }
        for (JsonObject a : state.accountsOf(util(r), me(r))) {
            for (JsonObject x : documentsOf(a)) {
                if (id.equals(Json.str(x, "id"))) {
                    return x;
                }
            }
        }
        throw ApiError.notFound("No document " + id);
    }

    private Res thumbnail(Req r) {
        JsonObject d = visibleDocument(r, r.p("id"));
        return Res.bytes("image/png", CoopApi.png(120, 160, "#ECEFF1", Json.str(d, "id").hashCode()));
    }

    private Res file(Req r) {
        JsonObject d = visibleDocument(r, r.p("id"));
        Res res = Res.bytes("application/pdf", pdf(Json.str(d, "name"), Json.str(d, "description")));
        res.headers.put("Content-Disposition", "inline; filename=\"" + Json.str(d, "id") + ".pdf\"");
        return res;
    }

    /** A one-page PDF with two lines of text. */
    static byte[] pdf(String title, String line) {
        String text = "BT /F1 18 Tf 72 720 Td (" + esc(title) + ") Tj 0 -28 Td /F1 11 Tf (" + esc(line) + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            sb.append(String.format("%010d 00000 n \n", o));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String esc(String s) {
        return (s == null ? "" : s).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
