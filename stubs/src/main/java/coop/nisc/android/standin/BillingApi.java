// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;

/**
 * Bills, payments, stored and recurring payment methods, scheduled payments, payment extensions,
 * budget billing and round-up enrollment.
 */
final class BillingApi extends Api {
    BillingApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("GET", "/services/secured/billing/summaries", this::summaries);
        r.add("GET", "/services/secured/billing/history/{acct}", this::billHistory);
        r.add("GET", "/services/secured/payments/history/{acct}", rq -> paymentHistory(rq, "POSTED"));
        r.add("GET", "/services/secured/payments/history/{acct}/pending", rq -> paymentHistory(rq, "PENDING"));
        r.add("GET", "/services/secured/payments/methods", this::methods);
        r.add("POST", "/services/secured/payments/methods", this::addMethod);
        r.add("PUT", "/services/secured/payments/methods", this::updateMethod);
        r.add("DELETE", "/services/secured/payments/methods/{id}", this::deleteMethod);
        r.add("POST", "/services/secured/payments/methods/copy", this::copyMethods);
        r.add("GET", "/services/secured/payments/recurring", this::recurring);
        r.add("POST", "/services/secured/payments/recurring", this::setRecurring);
        r.add("POST", "/services/secured/payments/transaction", this::transaction);
        r.add("POST", "/services/secured/payments/group", this::paymentGroup);
        r.add("POST", "/services/secured/payments/scheduled/search", this::scheduled);
        r.add("POST", "/services/secured/payments/scheduled", this::schedule);
        r.add("DELETE", "/services/secured/payments/scheduled/{id}", this::cancelScheduled);
        r.add("GET", "/services/secured/payments/disclaimers", rq -> Res.json(Json.obj(util(rq), "disclaimers").deepCopy()));
        r.add("GET", "/services/secured/payments/disclaimers/stored-check",
                rq -> Res.json(Json.obj(Json.obj(util(rq), "disclaimers"), "storedPaymentAccountsAddingCheckDisclaimer").deepCopy()));
        r.add("GET", "/services/secured/mobile/payment-extensions/existing", this::extensions);
        r.add("GET", "/services/secured/paymentExtensions/new", this::newExtension);
        r.add("GET", "/services/secured/mobile/payment-extensions/eligible", this::eligible);
        r.add("PUT", "/services/secured/paymentExtensions", this::createExtension);
        r.add("GET", "/services/secured/billing/budget-billing/{acct}/monthly-amount", this::budgetAmount);
        r.add("POST", "/services/secured/billing/budget-billing/enroll", this::enrollBudgetBilling);
        r.add("POST", "/services/secured/billing/round-up/enroll", this::enrollRoundUp);
    }

    /** The caller's accounts named by repeated acctNbr parameters; all of them when none is named. */
    private List<JsonObject> namedAccounts(Req r) {
        JsonObject m = me(r);
        runDueScheduledPayments(r, m);
        List<JsonObject> out = new ArrayList<>();
        if (r.qAll("acctNbr").isEmpty()) {
            return state.accountsOf(util(r), m);
        }
        for (String n : new HashSet<>(r.qAll("acctNbr"))) {
            out.add(ownAccount(r, n));
        }
        return out;
    }

    private Res summaries(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : namedAccounts(r)) {
            List<JsonObject> bills = bills(a);
            JsonObject last = bills.isEmpty() ? null : bills.get(0);
            BigDecimal pending = BigDecimal.ZERO;
            JsonObject lastPay = null;
            for (JsonObject p : Json.objs(Json.arr(a, "payments"))) {
                if ("PENDING".equals(Json.str(p, "status"))) {
                    pending = pending.add(Json.money(p, "amount"));
                }
                if (lastPay == null || Json.str(p, "paymentDate").compareTo(Json.str(lastPay, "paymentDate")) > 0) {
                    lastPay = p;
                }
            }
            BigDecimal balance = balance(a);
            BigDecimal current = last == null ? BigDecimal.ZERO : Json.money(last, "amount");
            BigDecimal pastDue = balance.subtract(current).max(BigDecimal.ZERO);
            out.add(Json.o("acctNbr", State.acctNbr(a), "totalAmtDue", balance, "currentBillAmount", current,
                    "pastDueAmount", pastDue, "dueDate", Json.str(summary(a), "dueDate"),
                    "lastBillDate", last == null ? null : Json.str(last, "billDate"),
                    "lastPaymentAmount", lastPay == null ? null : Json.money(lastPay, "amount"),
                    "lastPaymentDate", lastPay == null ? null : Json.str(lastPay, "paymentDate"),
                    "pendingPaymentAmount", pending));
        }
        return Res.json(out);
    }

    private static List<JsonObject> bills(JsonObject a) {
        List<JsonObject> bills = Json.objs(Json.arr(a, "bills"));
        bills.sort(Comparator.comparing((JsonObject b) -> Json.str(b, "billDate")).reversed());
        return bills;
    }

    /**
     * A receivable account of one of the caller's customers (seed "receivableAccounts" of the
     * customer: {accountId, bills[], payments[]}), or null when the number names none.
     */
    private JsonObject receivableAccount(Req r, String acct) {
        JsonObject u = util(r);
        for (com.google.gson.JsonElement n : Json.arr(me(r), "customers")) {
            JsonObject c = state.customer(u, n.getAsLong());
            if (c != null && c.has("receivableAccounts")) {
                JsonObject a = Json.find(Json.arr(c, "receivableAccounts"), x -> String.valueOf(acct).equals(Json.str(x, "accountId")));
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The caller's utility account of that number, else a receivable account of theirs (404 when neither). */
    private JsonObject historyAccount(Req r, String acct) {
        JsonObject receivable = receivableAccount(r, acct);
        return receivable != null ? receivable : ownAccount(r, acct);
    }

    private static long historyNumber(JsonObject a) {
        return a.has("accountId") ? Api.number(Json.str(a, "accountId"), "account number") : State.acctNbr(a);
    }

    private Res billHistory(Req r) {
        JsonObject a = historyAccount(r, r.p("acct"));
        JsonArray out = new JsonArray();
        for (JsonObject b : bills(a)) {
            JsonObject v = b.deepCopy();
            v.addProperty("acctNbr", historyNumber(a));
            out.add(v);
        }
        return Res.json(out);
    }

    private Res paymentHistory(Req r, String status) {
        JsonObject a = historyAccount(r, r.p("acct"));
        runDueScheduledPayments(r, me(r));
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject p : Json.objs(Json.arr(a, "payments"))) {
            if (status.equals(Json.str(p, "status"))) {
                JsonObject v = p.deepCopy();
                v.addProperty("acctNbr", historyNumber(a));
                ps.add(v);
            }
        }
        ps.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "paymentDate")).reversed());
        return Res.json(Json.array(ps));
    }

    // ---- stored payment methods ----

    /** The method's type: top level, or (as the app sends it) in its account. */
    private static String type(JsonObject method) {
        String t = Json.str(method, "cardAcctType");
        return t != null ? t : Json.str(Json.obj(method, "account"), "cardAcctType");
    }

    /** The app's card network name (CreditCardType) of a brand. */
    private static String creditCardType(String brand) {
        switch (brand == null ? "" : brand) {
            case "Visa": return "VISA";
            case "MasterCard": return "MASTERCARD";
            case "Amex": return "AMX";
            case "Discover": return "DISCOVER";
            default: return null;
        }
    }

    /** A copy for the app, which reads the type and card network in the method's account. */
    private static JsonObject forApp(JsonObject method) {
        JsonObject m = method.deepCopy();
        JsonObject acct = Json.obj(m, "account");
        if (acct != null) {
            acct.addProperty("cardAcctType", type(m));
            String network = creditCardType(Json.str(acct, "cardBrand"));
            if (network != null) {
                acct.addProperty("creditCardType", network);
            }
        }
        return m;
    }

    private static boolean isCard(JsonObject method) {
        String t = type(method);
        return "Credit".equals(t) || "Debit".equals(t);
    }

    private static String cardBrand(String nbr) {
        if (nbr.startsWith("4")) {
            return "Visa";
        }
        if (nbr.matches("5[1-5].*|2[2-7].*")) {
            return "MasterCard";
        }
        if (nbr.matches("3[47].*")) {
            return "Amex";
        }
        return nbr.matches("6011.*|65.*") ? "Discover" : "Unknown";
    }

    private static boolean luhn(String nbr) {
        int sum = 0;
        for (int i = 0; i < nbr.length(); i++) {
            int d = nbr.charAt(nbr.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static boolean routingOk(String r) {
        if (r == null || !r.matches("\\d{9}")) {
            return false;
        }
        int[] w = {3, 7, 1};
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (r.charAt(i) - '0') * w[i % 3];
        }
        return sum % 10 == 0;
    }

    private YearMonth expiry(String mmyy) {
        String d = mmyy == null ? "" : mmyy.replaceAll("\\D", "");
        if (!d.matches("\\d{4,6}")) {
            return null;
        }
        // MMYY, or the app's month without its leading zero and the full year (MYYYY, MMYYYY)
        int monthDigits = d.length() == 5 ? 1 : 2;
        int month = Integer.parseInt(d.substring(0, monthDigits));
        int year = Integer.parseInt(d.substring(monthDigits));
        return month < 1 || month > 12 ? null : YearMonth.of(year < 100 ? 2000 + year : year, month);
    }

    /** Checks a new payment method against the utility's rules; the body's account holds the full number. */
    private void validateNewMethod(JsonObject u, JsonObject method) {
        JsonObject s = settings(u);
        JsonObject acct = Json.obj(method, "account");
        String nbr = Json.str(acct, "actualNbr") == null ? "" : Json.str(acct, "actualNbr").replaceAll("[\\s-]", "");
        String type = type(method);
        if (type == null || !type.matches("Credit|Debit|Checking|Savings")) {
            throw ApiError.badRequest("INVALID_PARAMS", "cardAcctType must be Credit, Debit, Checking or Savings");
        }
        if (isCard(method)) {
            if (!Json.bool(s, "acceptCreditCard", false)) {
                throw ApiError.badRequest("VALIDATION_ERROR", "Cards are not accepted");
            }
            if (!nbr.matches("\\d{13,19}") || !luhn(nbr)) {
                throw ApiError.badRequest("VALIDATION_ERROR", "The card number is not valid");
            }
            String brand = cardBrand(nbr);
            if (!Json.bool(s, "accept" + brand + "CreditCardSetting", true) || "Unknown".equals(brand)) {
                throw ApiError.badRequest("VALIDATION_ERROR", brand + " cards are not accepted");
            }
            YearMonth exp = expiry(Json.str(acct, "expireMthYr"));
            if (exp == null || exp.isBefore(YearMonth.now(state.zone))) {
                throw ApiError.badRequest("VALIDATION_ERROR", "The card has expired or the expiry date is not valid");
            }
        } else {
            if (!Json.bool(s, "acceptCheckPayment", false)) {
                throw ApiError.badRequest("VALIDATION_ERROR", "Bank accounts are not accepted");
            }
            if (!nbr.matches("\\d{4,17}") || !routingOk(Json.str(Json.obj(method, "bank"), "routingNbr"))) {
                throw ApiError.badRequest("VALIDATION_ERROR", "The bank account or routing number is not valid");
            }
        }
    }

    /** A stored copy of a new method: full number replaced by its last four digits. */
    private JsonObject storedCopy(JsonObject method, long customerNbr, String username) {
        JsonObject m = method.deepCopy();
        JsonObject acct = Json.obj(m, "account");
        String nbr = Json.str(acct, "actualNbr").replaceAll("[\\s-]", "");
        acct.remove("actualNbr");
        acct.addProperty("maskedNbr", "*" + nbr.substring(nbr.length() - 4));
        if (isCard(m)) {
            acct.addProperty("cardBrand", cardBrand(nbr));
        }
        m.addProperty("gatewayRecordId", "GR" + state.nextId());
        m.addProperty("customerNbr", customerNbr);
        m.addProperty("userName", username);
        m.addProperty("cardAcctType", type(m));
        m.addProperty("isCardSw", isCard(m));
        return m;
    }

    /** The member's stored method of the same customer, type and masked number as {@code copy}, or null. */
    private static JsonObject alreadyStored(JsonObject m, JsonObject copy) {
        String masked = Json.str(Json.obj(copy, "account"), "maskedNbr");
        return Json.find(Json.arr(m, "paymentMethods"), p -> Json.lng(p, "customerNbr", -1) == Json.lng(copy, "customerNbr", -2)
                && masked.equals(Json.str(Json.obj(p, "account"), "maskedNbr"))
                && Json.str(p, "cardAcctType").equals(Json.str(copy, "cardAcctType")));
    }

    private JsonObject ownMethod(JsonObject m, String gatewayRecordId) {
        JsonObject p = gatewayRecordId == null ? null
                : Json.find(Json.arr(m, "paymentMethods"), x -> gatewayRecordId.equals(Json.str(x, "gatewayRecordId")));
        if (p == null) {
            throw ApiError.notFound("No stored payment method " + gatewayRecordId);
        }
        return p;
    }

    private long ownCustomerNbr(JsonObject m, JsonObject method) {
        long c = Json.lng(method, "customerNbr", -1);
        List<String> mine = Json.strings(m, "customers");
        if ((c == -1 || c == 0) && !mine.isEmpty()) {
            return Long.parseLong(mine.get(0));
        }
        if (!mine.contains(String.valueOf(c))) {
            throw ApiError.notFound("No customer " + c + " for this member");
        }
        return c;
    }

    private Res methods(Req r) {
        JsonObject m = me(r);
        Set<Long> customers = new HashSet<>();
        namedAccounts(r).forEach(a -> customers.add(State.custNbr(a)));
        JsonArray out = new JsonArray();
        for (JsonObject p : Json.objs(Json.arr(m, "paymentMethods"))) {
            if (customers.contains(Json.lng(p, "customerNbr", -1))) {
                out.add(forApp(p));
            }
        }
        return Res.json(out);
    }

    private Res addMethod(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        JsonObject body = r.jsonObject();
        if (!Json.bool(settings(u), "allowStoringAccountInfo", false)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Payment methods cannot be stored");
        }
        long cust = ownCustomerNbr(m, body);
        try {
            validateNewMethod(u, body);
        } catch (ApiError refused) {
            // 422, which the app leaves to the screen's own add-payment-method error.
            throw new ApiError(422, "VALIDATION_ERROR", refused.getMessage());
        }
        JsonObject stored = storedCopy(body, cust, Json.str(m, "username"));
        if (alreadyStored(m, stored) != null) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Account ending in " + Json.str(Json.obj(stored, "account"), "maskedNbr") + " is already stored.");
        }
        Json.arr(m, "paymentMethods").add(stored);
        return Res.bool(true);
    }

    private Res updateMethod(Req r) {
        JsonObject body = r.jsonObject();
        JsonObject p = ownMethod(me(r), Json.str(body, "gatewayRecordId"));
        JsonObject given = Json.obj(body, "account");
        if (given != null) {
            if (isCard(p) && given.has("expireMthYr")) {
                YearMonth exp = expiry(Json.str(given, "expireMthYr"));
                if (exp == null || exp.isBefore(YearMonth.now(state.zone))) {
                    throw ApiError.badRequest("VALIDATION_ERROR", "The expiry date is not valid");
                }
            }
            Json.copy(given, Json.obj(p, "account"), "firstName", "lastName", "addr1", "addr2", "city", "state", "zip",
                    "description", "expireMthYr", "businessAcctSw");
        }
        Json.copy(body, p, "contactEmailAddress", "nickname");
        return Res.bool(true);
    }

    private Res deleteMethod(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        JsonObject p = ownMethod(m, r.p("id"));
        String id = r.p("id");
        boolean scheduled = Json.find(Json.arr(m, "scheduledPayments"),
                s -> id.equals(Json.str(s, "gatewayRecordId")) && "SCHEDULED".equals(Json.str(s, "status"))) != null;
        boolean recurring = state.accountsOf(u, m).stream().anyMatch(a -> id.equals(Json.str(a, "recurringGatewayRecordId")));
        if (scheduled || recurring) {
            throw ApiError.badRequest("IN_USE", "The method is used by " + (scheduled ? "a scheduled payment" : "automatic payments"));
        }
        Json.arr(m, "paymentMethods").remove(p);
        return Res.bool(true);
    }

    /** Copies the listed methods to the member's customer named customerName; the copies' count is the answer. */
    private Res copyMethods(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        String name = r.need("customerName");
        JsonObject target = null;
        for (String c : Json.strings(m, "customers")) {
            JsonObject cust = state.customer(u, Long.parseLong(c));
            if (cust != null && name.equalsIgnoreCase(Json.str(cust, "custName"))) {
                target = cust;
            }
        }
        if (target == null) {
            throw ApiError.notFound("No customer named '" + name + "' for this member");
        }
        boolean remove = "true".equals(r.q("removeFromSecondary"));
        long to = Json.lng(target, "custNbr", 0);
        int copied = 0;
        for (JsonObject g : Json.objs(r.jsonArray())) {
            JsonObject p = ownMethod(m, Json.str(g, "gatewayRecordId"));
            if (Json.lng(p, "customerNbr", -1) == to) {
                continue;
            }
            JsonObject c = p.deepCopy();
            c.addProperty("gatewayRecordId", "GR" + state.nextId());
            c.addProperty("customerNbr", to);
            Json.arr(m, "paymentMethods").add(c);
            if (remove) {
                Json.arr(m, "paymentMethods").remove(p);
            }
            copied++;
        }
        return Res.number(copied);
    }

    private JsonObject recurringMap(Req r, JsonObject m, List<JsonObject> accounts) {
        JsonObject out = new JsonObject();
        for (JsonObject a : accounts) {
            String id = Json.str(a, "recurringGatewayRecordId");
            JsonArray list = new JsonArray();
            if (id != null) {
                JsonObject p = Json.find(Json.arr(m, "paymentMethods"), x -> id.equals(Json.str(x, "gatewayRecordId")));
                if (p != null) {
                    JsonObject method = forApp(p);
                    // a recurring method names its account and the account's services
                    method.addProperty("accountNbr", State.acctNbr(a));
                    method.addProperty("typeServiceGrp", Json.str(Json.obj(a, "summary"), "service"));
                    list.add(method);
                }
            }
            out.add(String.valueOf(State.acctNbr(a)), list);
        }
        return out;
    }

    private Res recurring(Req r) {
        return Res.json(recurringMap(r, me(r), namedAccounts(r)));
    }

    /**
     * Sets (or with cancel=true removes) automatic payment on each target account: the method is
     * gatewayRecordId when given, else the target's own gatewayRecordId.
     */
    private Res setRecurring(Req r) {
        JsonObject m = me(r);
        JsonObject b = r.jsonObject();
        boolean cancel = Json.bool(b, "cancel", false);
        String source = Json.str(b, "gatewayRecordId");
        if (!cancel && !Json.bool(settings(util(r)), "showRecurringPayments", false)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Automatic payments are not offered");
        }
        List<JsonObject> touched = new ArrayList<>();
        for (JsonObject t : Json.objs(Json.arr(b, "methods"))) {
            JsonObject a = ownAccount(r, Json.lng(t, "accountNbr", -1));
            if (cancel) {
                if (a.remove("recurringGatewayRecordId") == null) {
                    throw ApiError.notFound("Account " + State.acctNbr(a) + " has no automatic payment");
                }
            } else {
                String id = source != null ? source : Json.str(t, "gatewayRecordId");
                ownMethod(m, id);
                a.addProperty("recurringGatewayRecordId", id);
            }
            touched.add(a);
        }
        return Res.json(recurringMap(r, m, touched));
    }

    // ---- paying ----

    /**
     * Pays one account; answers a PaymentResponse3-shaped object. Request errors throw 400/404. A card
     * paid now needs its security code (creditCardCode) where the utility uses card codes.
     */
    private JsonObject pay(Req r, JsonObject m, JsonObject item, boolean now) {
        JsonObject u = util(r);
        JsonObject s = settings(u);
        if (!Json.bool(s, "allowPayBill", false)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Online payments are off: " + Json.str(s, "payBillOfflineReason"));
        }
        JsonObject a = ownAccount(r, Json.lng(item, "accountNbr", -1));
        BigDecimal amount = Json.money(item, "amount");
        if (amount == null || amount.signum() <= 0) {
            throw ApiError.badRequest("INVALID_PARAMS", "The amount must be more than zero");
        }
        JsonObject method;
        if (Json.str(item, "gatewayRecordId") != null) {
            method = ownMethod(m, Json.str(item, "gatewayRecordId"));
        } else if (Json.obj(item, "paymentMethod") != null) {
            checkNewMethod(u, Json.obj(item, "paymentMethod"));
            JsonObject copy = storedCopy(Json.obj(item, "paymentMethod"), State.custNbr(a), Json.str(m, "username"));
            // stored once, though the payment is split over several accounts
            JsonObject kept = alreadyStored(m, copy);
            method = kept != null ? kept : copy;
            if (kept == null && Json.bool(item, "storePaymentMethod", false) && Json.bool(s, "allowStoringAccountInfo", false)) {
                Json.arr(m, "paymentMethods").add(method);
            }
        } else {
            throw ApiError.badRequest("INVALID_PARAMS", "gatewayRecordId or paymentMethod is required");
        }
        boolean prepaid = PrepaidApi.isPrepaid(a);
        if (prepaid && !Json.bool(s, isCard(method) ? "allowCCPaymentOnPrepaid" : "allowCheckPaymentOnPrepaid", false)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "This kind of payment is not taken on prepaid accounts");
        }
        String kind = prepaid ? (isCard(method) ? "prepaidCC" : "prepaidCheck") : isCard(method) ? "cc" : "check";
        BigDecimal min = Json.money(s, kind + "PaymentMin");
        BigDecimal max = Json.money(s, kind + "PaymentMax");
        if ((min != null && amount.compareTo(min) < 0) || (max != null && amount.compareTo(max) > 0)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "The amount must be between " + min + " and " + max);
        }
        if (!prepaid && Json.bool(s, "allowOnlyBalancePaidInFull", false) && amount.compareTo(balance(a)) != 0) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Only the full balance of " + balance(a) + " may be paid");
        }
        long id = state.nextId();
        YearMonth exp = isCard(method) ? expiry(Json.str(Json.obj(method, "account"), "expireMthYr")) : null;
        if (exp != null && exp.isBefore(YearMonth.now(state.zone))) {
            return Json.o("accountNbr", State.acctNbr(a), "transactionId", id, "status", "DECLINED",
                    "message", "The card has expired", "amount", amount, "remainingBalance", balance(a));
        }
        String code = Json.str(item, "creditCardCode");
        if (now && isCard(method) && Json.bool(s, "useCardCode", false) && (code == null || !code.matches("\\d{3,4}"))) {
            return Json.o("accountNbr", State.acctNbr(a), "transactionId", id, "status", "DECLINED",
                    "message", "The card's security code is missing", "amount", amount, "remainingBalance", balance(a));
        }
        BigDecimal fee = Json.money(s, "convenienceFee") != null ? Json.money(s, "convenienceFee") : BigDecimal.ZERO;
        if (prepaid) {
            new PrepaidApi(state).credit(a, amount);
        } else {
            setBalance(a, balance(a).subtract(amount));
        }
        Json.arr(a, "payments").add(Json.o("transactionId", id, "paymentDate", state.today().toString(), "amount", amount,
                "convenienceFee", fee, "method", Json.str(method, "cardAcctType") + " "
                        + Json.str(Json.obj(method, "account"), "maskedNbr"),
                "gatewayRecordId", Json.str(method, "gatewayRecordId"), "status", "PENDING"));
        return Json.o("accountNbr", State.acctNbr(a), "transactionId", id, "status", "SUCCESS",
                "message", "Payment received", "amount", amount, "convenienceFee", fee, "remainingBalance", balance(a));
    }

    /** Checks a new method of a payment; a refusal is a 422, as for an added method: the review shows it as the payment's error. */
    private void checkNewMethod(JsonObject u, JsonObject method) {
        try {
            validateNewMethod(u, method);
        } catch (ApiError refused) {
            throw new ApiError(422, "VALIDATION_ERROR", refused.getMessage());
        }
    }

    private Res transaction(Req r) {
        JsonObject res = pay(r, me(r), r.jsonObject(), true);
        if (!"SUCCESS".equals(Json.str(res, "status"))) {
            throw ApiError.badRequest("DECLINED", Json.str(res, "message"));
        }
        return Res.json(Json.o("transactionId", res.get("transactionId"), "accountNbr", res.get("accountNbr")));
    }

    private Res paymentGroup(Req r) {
        JsonObject m = me(r);
        JsonArray items = Json.arr(r.jsonObject(), "payments");
        if (items.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "The submission has no payments");
        }
        for (JsonObject item : Json.objs(items)) {
            ownAccount(r, Json.lng(item, "accountNbr", -1));
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : Json.objs(items)) {
            out.add(pay(r, m, item, true));
        }
        return Res.json(out);
    }

    // ---- scheduled payments ----

    /** Scheduled payments whose day has come are paid when the member's billing is next read. */
    private void runDueScheduledPayments(Req r, JsonObject m) {
        JsonArray sched = Json.arr(m, "scheduledPayments");
        for (JsonObject sp : Json.objs(sched)) {
            if ("SCHEDULED".equals(Json.str(sp, "status")) && !LocalDate.parse(Json.str(sp, "paymentDate")).isAfter(state.today())) {
                try {
                    JsonObject res = pay(r, m, sp, false);
                    sp.addProperty("status", "SUCCESS".equals(Json.str(res, "status")) ? "PAID" : "FAILED");
                } catch (ApiError e) {
                    sp.addProperty("status", "FAILED");
                }
            }
        }
    }

    private Res scheduled(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        runDueScheduledPayments(r, m);
        Set<Long> customers = new HashSet<>();
        for (JsonObject p : Json.objs(r.jsonArray())) {
            long c = Json.lng(p, "customerNbr", -1);
            if (!Json.strings(m, "customers").contains(String.valueOf(c))) {
                throw ApiError.notFound("No customer " + c + " for this member");
            }
            customers.add(c);
        }
        JsonArray out = new JsonArray();
        for (JsonObject sp : Json.objs(Json.arr(m, "scheduledPayments"))) {
            JsonObject a = state.account(u, Json.lng(sp, "accountNbr", -1));
            if (a != null && customers.contains(State.custNbr(a)) && "SCHEDULED".equals(Json.str(sp, "status"))) {
                JsonObject v = sp.deepCopy();
                v.remove("paymentMethod");
                out.add(v);
            }
        }
        return Res.json(out);
    }

    private Res schedule(Req r) {
        JsonObject s = settings(util(r));
        JsonObject m = me(r);
        if (!Json.bool(s, "allowScheduledPayments", false)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Scheduled payments are not offered");
        }
        JsonArray items = Json.arr(r.jsonObject(), "scheduledPayments");
        if (items.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "scheduledPayments is empty");
        }
        long maxDays = Json.lng(s, "maxDaysAdvanceSchedule", 30);
        List<JsonObject> made = new ArrayList<>();
        for (JsonObject it : Json.objs(items)) {
            JsonObject a = ownAccount(r, Json.lng(it, "accountNbr", -1));
            JsonObject method = Json.str(it, "gatewayRecordId") == null ? Json.obj(it, "paymentMethod") : null;
            if (method != null) {
                checkNewMethod(util(r), method);
            } else {
                ownMethod(m, Json.str(it, "gatewayRecordId"));
            }
            BigDecimal amount = Json.money(it, "amount");
            LocalDate day;
            try {
                day = LocalDate.parse(String.valueOf(Json.str(it, "paymentDate")));
            } catch (DateTimeParseException e) {
                throw ApiError.badRequest("INVALID_PARAMS", "paymentDate must be yyyy-MM-dd");
            }
            if (amount == null || amount.signum() <= 0) {
                throw ApiError.badRequest("INVALID_PARAMS", "The amount must be more than zero");
            }
            if (!day.isAfter(state.today()) || day.isAfter(state.today().plusDays(maxDays))) {
                throw ApiError.badRequest("VALIDATION_ERROR", "The date must be within the next " + maxDays + " days");
            }
            made.add(Json.o("id", state.nextId(), "accountNbr", State.acctNbr(a), "customerNbr", State.custNbr(a),
                    "amount", amount, "paymentDate", day.toString(), "gatewayRecordId", Json.str(it, "gatewayRecordId"),
                    "paymentMethod", method, "status", "SCHEDULED", "createdDate", state.now()));
        }
        made.forEach(Json.arr(m, "scheduledPayments")::add);
        return Res.bool(true);
    }

    private Res cancelScheduled(Req r) {
        long id = number(r.p("id"), "scheduled payment id");
        JsonObject sp = Json.find(Json.arr(me(r), "scheduledPayments"), x -> Json.lng(x, "id", -1) == id);
        if (sp == null || !"SCHEDULED".equals(Json.str(sp, "status"))) {
            throw ApiError.notFound("No scheduled payment " + id);
        }
        sp.addProperty("status", "CANCELED");
        return Res.bool(true);
    }

    // ---- payment extensions ----

    private void checkExtensionsAllowed(Req r) {
        JsonObject u = util(r);
        if (!Json.strings(u, "permissions").contains("paymentExtensionsAccess")
                || !Json.bool(Json.obj(Json.obj(u, "settingsByType"), "PaymentExtension"), "allowPaymentExtensions", false)) {
            throw ApiError.forbidden("Payment extensions are not offered");
        }
    }

    private static boolean hasActiveExtension(JsonObject m, long acct) {
        return Json.find(Json.arr(m, "paymentExtensions"),
                e -> Json.lng(e, "acctNbr", -1) == acct && "ACTIVE".equals(Json.str(e, "status"))) != null;
    }

    private Res extensions(Req r) {
        return Res.json(Json.arr(named(r, r.need("emailAddress")), "paymentExtensions").deepCopy());
    }

    /** The extension that would be granted, or why not (null when it would be). */
    private JsonObject proposal(Req r, JsonObject m, long acct, BigDecimal amount, StringBuilder why) {
        JsonObject a = ownAccount(r, acct);
        if (hasActiveExtension(m, acct)) {
            why.append("The account already has an extension");
        } else if (amount == null || amount.signum() <= 0 || amount.compareTo(balance(a)) > 0) {
            why.append("The amount must be more than zero and at most the balance of ").append(balance(a));
        }
        long days = Json.lng(Json.obj(Json.obj(util(r), "settingsByType"), "PaymentExtension"), "extensionDays", 14);
        LocalDate due = LocalDate.parse(Json.str(summary(a), "dueDate"));
        return Json.o("acctNbr", acct, "extensionAmount", amount, "originalDueDate", due.toString(),
                "extensionDate", due.plusDays(days).toString(), "status", "PROPOSED");
    }

    private Res newExtension(Req r) {
        checkExtensionsAllowed(r);
        StringBuilder why = new StringBuilder();
        JsonObject p = proposal(r, me(r), number(r.need("accountNumber"), "account number"),
                amount(r.need("extensionAmount"), "extension amount"), why);
        if (why.length() > 0) {
            throw ApiError.badRequest("VALIDATION_ERROR", why.toString());
        }
        return Res.json(p);
    }

    private Res eligible(Req r) {
        checkExtensionsAllowed(r);
        JsonObject m = named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        for (JsonObject a : state.accountsOf(util(r), m)) {
            if (balance(a).signum() > 0 && !hasActiveExtension(m, State.acctNbr(a))) {
                out.add(String.valueOf(State.acctNbr(a)));
            }
        }
        return Res.json(out);
    }

    private Res createExtension(Req r) {
        checkExtensionsAllowed(r);
        JsonObject m = me(r);
        JsonObject b = r.jsonObject();
        StringBuilder why = new StringBuilder();
        JsonObject p = proposal(r, m, Json.lng(b, "acctNbr", -1), Json.money(b, "extensionAmount"), why);
        String wanted = Json.str(b, "extensionDate");
        if (why.length() > 0 || (wanted != null && wanted.compareTo(Json.str(p, "extensionDate")) > 0)) {
            return Res.bool(false);
        }
        if (wanted != null) {
            p.addProperty("extensionDate", wanted);
        }
        p.addProperty("id", state.nextId());
        p.addProperty("status", "ACTIVE");
        p.addProperty("createdDate", state.now());
        Json.arr(m, "paymentExtensions").add(p);
        // The granted extension moves the account's due date.
        summary(ownAccount(r, Json.lng(p, "acctNbr", -1))).addProperty("dueDate", Json.str(p, "extensionDate"));
        return Res.bool(true);
    }

    // ---- budget billing ----

    /** The monthly budget amount of an account: the average of its last 12 bills, to the cent. */
    private static BigDecimal budgetAmount(JsonObject a) {
        List<JsonObject> bills = bills(a);
        List<JsonObject> last = bills.subList(0, Math.min(12, bills.size()));
        if (last.isEmpty()) {
            throw ApiError.badRequest("NO_BILLS", "The account has no bills to budget from");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject b : last) {
            total = total.add(Json.money(b, "amount"));
        }
        return total.divide(BigDecimal.valueOf(last.size()), 2, java.math.RoundingMode.HALF_UP);
    }

    private Res budgetAmount(Req r) {
        return Res.json(Json.el(budgetAmount(ownAccount(r, r.p("acct")))));
    }

    private Res enrollBudgetBilling(Req r) {
        JsonObject b = r.jsonObject();
        JsonObject a = ownAccount(r, Json.lng(b, "acctNbr", -1));
        JsonObject settings = settings(util(r));
        String program = Json.str(b, "budgetProgram");
        String enabledKey = program == null ? null : switch (program) {
            case "FIXED" -> "enableFixedBudgetBillingProgram";
            case "VARIABLE" -> "enableVariableBudgetBillingProgram";
            case "MIXED" -> "enableMixedBudgetBillingProgram";
            default -> null;
        };
        if (!Json.bool(settings, "allowBudgetBillingEnrollment", false) || enabledKey == null
                || !Json.bool(settings, enabledKey, false)) {
            throw ApiError.badRequest("INVALID_PARAMS", "The budget program '" + program + "' is not offered");
        }
        if (Json.obj(a, "budgetBilling") != null) {
            throw ApiError.badRequest("ALREADY_ENROLLED", "The account is already on budget billing");
        }
        a.add("budgetBilling", Json.o("budgetProgram", program, "monthlyAmount", budgetAmount(a),
                "emailAddress", Json.str(b, "emailAddress"), "enrolledDate", state.now()));
        return Res.bool(true);
    }

    // ---- round-up ----

    private Res enrollRoundUp(Req r) {
        JsonObject b = r.jsonObject();
        JsonObject a = ownAccount(r, Json.lng(b, "acctNbr", -1));
        if (Json.obj(settings(util(r)), "mobileRoundupSettings") == null) {
            throw ApiError.forbidden("Round-up is not offered");
        }
        String type = Json.str(b, "enrollmentType");
        BigDecimal amount = Json.money(b, "amount");
        boolean valid = "ROUND".equals(type) ? amount == null
                : ("FIXED".equals(type) || "DONATION".equals(type)) && amount != null && amount.signum() > 0;
        if (!valid) {
            throw ApiError.badRequest("INVALID_PARAMS", "Choose to round up, or a fixed or donation amount above zero");
        }
        a.add("roundUp", Json.o("enrollmentType", type, "amount", amount, "enrolledDate", state.now()));
        return Res.bool(true);
    }
}
