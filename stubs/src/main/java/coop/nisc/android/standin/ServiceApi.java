// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;

/** Service: outages, trouble tickets, contact requests and service orders, meters, readings and usage. */
final class ServiceApi extends Api {
    ServiceApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("GET", "/services/exposed/secured/oms/v2/outages", this::allOutages);
        r.add("GET", "/services/exposed/secured/oms/v2/outages/current", this::currentOutages);
        r.add("GET", "/services/exposed/secured/oms/v2/outages/{outageId}", this::dispatchComments);
        r.add("POST", "/services/secured/oms/outages/report", this::reportOutage);

        r.add("GET", "/services/secured/troubleTicket/openTickets", rq -> tickets(rq, true));
        r.add("GET", "/services/secured/troubleTicket/allTickets", this::allTickets);
        r.add("GET", "/services/secured/troubleTicket/subRptCds", rq -> Res.json(Json.obj(util(rq), "subscriberReportCodes").deepCopy()));
        r.add("PUT", "/services/secured/troubleTicket/add", this::addTicket);
        r.add("POST", "/services/secured/tms-trouble-ticket", this::tmsTickets);
        r.add("GET", "/services/secured/tms-trouble-ticket/active-reported-issues", rq -> Res.json(Json.arr(util(rq), "tmsReportedIssues").deepCopy()));
        r.add("GET", "/services/secured/tms-trouble-ticket/active-communication-services", this::communicationServices);
        r.add("POST", "/services/secured/tms-trouble-ticket/create-trouble-ticket", this::addTmsTicket);

        r.add("GET", "/services/secured/mobile/contact-us/service-requests", this::serviceRequests);
        r.add("POST", "/services/secured/contact/add", this::addContactRequest);
        r.add("POST", "/services/secured/contact/service-orders", this::createServiceOrder);
        r.add("POST", "/services/secured/contact/service-orders/verify", this::verifyServiceOrders);
        r.add("POST", "/services/secured/contact/images", this::uploadImage);

        r.add("GET", "/services/secured/readings/graph/{servLoc}/{acct}", this::graph);
        r.add("POST", "/services/secured/readings/tou/{servLoc}/{acct}", this::tou);
        r.add("GET", "/services/secured/readings/meters", this::meters);
        r.add("PUT", "/services/secured/readings/meters/descriptions", this::meterDescriptions);
        r.add("GET", "/services/secured/readings/consumer-read", this::consumerReadMeters);
        r.add("POST", "/services/secured/readings/consumer-read", this::enterReading);
        r.add("GET", "/services/secured/usage-overview/{acct}/{servLoc}/{industry}", this::usageOverview);
    }

    private static String locationId(JsonObject loc) {
        return Json.str(Json.obj(loc, "serviceLocationId"), "serviceLocation");
    }

    private static JsonObject location(JsonObject account, String id) {
        return Json.find(Json.arr(account, "serviceLocations"), l -> id.equals(locationId(l)));
    }

    private List<JsonObject> ownAccounts(Req r, List<String> numbers) {
        List<JsonObject> out = new ArrayList<>();
        for (String n : new HashSet<>(numbers)) {
            out.add(ownAccount(r, n));
        }
        return out;
    }

    // ---- outages ----

    /** One PowerOutage per (outage, account location) the outage covers. */
    private List<JsonObject> outagesFor(Req r, List<JsonObject> accounts, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Json.objs(Json.arr(util(r), "outages"))) {
            if (status != null && !status.equals(Json.str(o, "status"))) {
                continue;
            }
            for (JsonObject a : accounts) {
                for (JsonObject loc : Json.objs(Json.arr(a, "serviceLocations"))) {
                    String id = locationId(loc);
                    if (Json.strings(o, "serviceLocations").contains(id)) {
                        long calls = Json.objs(Json.arr(o, "reports")).stream().filter(x -> id.equals(Json.str(x, "serviceLocation"))).count();
                        JsonObject v = Json.without(o, "serviceLocations", "reports", "dispatchComments");
                        v.addProperty("acctNbr", State.acctNbr(a));
                        v.addProperty("serviceLocation", id);
                        v.addProperty("numberPhoneCalls", calls);
                        out.add(v);
                    }
                }
            }
        }
        return out;
    }

    private Res allOutages(Req r) {
        List<JsonObject> accounts = ownAccounts(r, r.qAll("accountNumbers"));
        long recentMs = Json.lng(settings(util(r)), "outageRecentlyRestoredTimeout", 24) * 3_600_000L;
        List<JsonObject> recent = new ArrayList<>();
        List<JsonObject> past = new ArrayList<>();
        for (JsonObject o : outagesFor(r, accounts, "RESTORED")) {
            (state.now() - Json.lng(o, "restoredTime", 0) <= recentMs ? recent : past).add(o);
        }
        return Res.json(Json.o("currentOutages", Json.array(outagesFor(r, accounts, "ACTIVE")),
                "recentOutages", Json.array(recent), "pastOutages", Json.array(past)));
    }

    private Res currentOutages(Req r) {
        return Res.json(Json.array(outagesFor(r, ownAccounts(r, r.qAll("accountNumbers")), "ACTIVE")));
    }

    private Res dispatchComments(Req r) {
        JsonObject o = Json.find(Json.arr(util(r), "outages"), x -> r.p("outageId").equals(Json.str(x, "outageId")));
        boolean mine = o != null && !outagesFor(r, state.accountsOf(util(r), me(r)), null).stream()
                .filter(x -> r.p("outageId").equals(Json.str(x, "outageId"))).toList().isEmpty();
        if (!mine) {
            throw ApiError.notFound("No outage " + r.p("outageId") + " at this member's locations");
        }
        return Res.json(Json.arr(o, "dispatchComments").deepCopy());
    }

    /** A member's outage report: joins the active outage at the location, or opens a new one. */
    private Res reportOutage(Req r) {
        JsonObject u = util(r);
        JsonObject m = me(r);
        JsonObject b = r.jsonObject();
        JsonObject a = ownAccount(r, Json.lng(b, "acctNbr", -1));
        String locId = Json.str(b, "serviceLocation");
        if (locId == null || location(a, locId) == null) {
            throw ApiError.notFound("No service location " + locId + " on account " + State.acctNbr(a));
        }
        JsonObject o = Json.find(Json.arr(u, "outages"),
                x -> "ACTIVE".equals(Json.str(x, "status")) && Json.strings(x, "serviceLocations").contains(locId));
        if (o == null) {
            o = Json.o("outageId", "OUT-" + state.nextId(), "status", "ACTIVE", "startTime", state.now(),
                    "estimatedRestorationTime", state.now() + 3 * 3_600_000L, "cause", "Under investigation",
                    "customersAffected", 1, "serviceLocations", Json.el(List.of(locId)));
            Json.arr(u, "outages").add(o);
        } else {
            JsonObject os = Json.obj(Json.obj(u, "settingsByType"), "Outage");
            long max = Json.lng(os, "maxReportsForKnownOutage", Long.MAX_VALUE);
            long calls = Json.objs(Json.arr(o, "reports")).stream().filter(x -> locId.equals(Json.str(x, "serviceLocation"))).count();
            if (Json.bool(os, "disableReportKnownOutage", false) || calls >= max) {
                throw ApiError.badRequest("VALIDATION_ERROR", Json.str(os, "exceededMaxKnownOutageMessage"));
            }
        }
        Json.arr(o, "reports").add(Json.o("acctNbr", State.acctNbr(a), "serviceLocation", locId,
                "callBackNumber", Json.str(b, "callBackNumber"), "comments", Json.str(b, "comments"),
                "reportedBy", Json.str(m, "username"), "date", state.now()));
        return Res.bool(true);
    }

    // ---- trouble tickets ----

    private List<JsonObject> ticketsOf(Req r, List<String> numbers) {
        Set<Long> accts = new HashSet<>();
        ownAccounts(r, numbers).forEach(a -> accts.add(State.acctNbr(a)));
        return Json.objs(Json.arr(util(r), "troubleTickets")).stream()
                .filter(t -> accts.contains(Json.lng(t, "acctNbr", -1))).map(JsonObject::deepCopy).toList();
    }

    private Res tickets(Req r, boolean openOnly) {
        return Res.json(Json.array(ticketsOf(r, r.qAll("acctNbr")).stream()
                .filter(t -> !openOnly || "OPEN".equals(Json.str(t, "status"))).toList()));
    }

    private Res allTickets(Req r) {
        List<JsonObject> all = ticketsOf(r, r.qAll("acctNbr"));
        return Res.json(Json.o("pendingTickets", Json.array(all.stream().filter(t -> "OPEN".equals(Json.str(t, "status"))).toList()),
                "pastTickets", Json.array(all.stream().filter(t -> !"OPEN".equals(Json.str(t, "status"))).toList())));
    }

    private Res addTicket(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        JsonObject a = ownAccount(r, Json.str(b, "acctNbr"));
        String srv = Json.str(b, "srvType");
        String code = Json.str(b, "subRptCd");
        JsonObject known = Json.find(Json.arr(Json.obj(u, "subscriberReportCodes"), srv == null ? "" : srv),
                c -> String.valueOf(code).equals(Json.str(c, "subRptCd")));
        if (known == null) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Unknown problem " + code + " for service " + srv);
        }
        long acct = State.acctNbr(a);
        boolean dup = Json.find(Json.arr(u, "troubleTickets"), t -> "OPEN".equals(Json.str(t, "status"))
                && Json.lng(t, "acctNbr", -1) == acct && srv.equals(Json.str(t, "srvType")) && code.equals(Json.str(t, "subRptCd"))) != null;
        if (dup) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Open Trouble Ticket already exists for this service and problem");
        }
        long nbr = state.nextId();
        JsonObject t = Json.o("troubleTicketNbr", nbr, "acctNbr", acct, "status", "OPEN", "createdDate", state.now(),
                "subRptDesc", Json.str(known, "description"));
        Json.copy(b, t, "agmtIdNbr", "srvType", "subRptCd", "reportedByNm", "contactAgmtIdNbr", "comments", "emailAddress");
        t.addProperty("requestCallBackSw", "true".equals(Json.str(b, "requestCallBackSw")));
        Json.arr(u, "troubleTickets").add(t);
        return Res.number(nbr);
    }

    private Res tmsTickets(Req r) {
        JsonObject b = r.jsonObject();
        boolean open = Json.bool(b, "open", true);
        Set<Long> accts = new HashSet<>();
        ownAccounts(r, Json.strings(b, "accountNumbers")).forEach(a -> accts.add(State.acctNbr(a)));
        return Res.json(Json.array(Json.objs(Json.arr(util(r), "tmsTickets")).stream()
                .filter(t -> accts.contains(Json.lng(t, "accountNumber", -1)) && open == "OPEN".equals(Json.str(t, "status")))
                .map(JsonObject::deepCopy).toList()));
    }

    private Res communicationServices(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : ownAccounts(r, r.qAll("accounts"))) {
            for (JsonObject s : Json.objs(Json.arr(a, "communicationServices"))) {
                JsonObject v = s.deepCopy();
                v.addProperty("accountId", String.valueOf(State.acctNbr(a)));
                out.add(Json.o("communicationService", v));
            }
        }
        return Res.json(out);
    }

    private Res addTmsTicket(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        JsonObject a = ownAccount(r, Json.str(b, "accountNumber"));
        String service = Json.str(b, "communicationServiceId");
        String issue = Json.str(b, "reportedIssueCode");
        if (Json.find(Json.arr(a, "communicationServices"), s -> String.valueOf(service).equals(Json.str(s, "serviceId"))) == null) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Unknown communication service " + service);
        }
        if (Json.find(Json.arr(u, "tmsReportedIssues"), i -> String.valueOf(issue).equals(Json.str(i, "code"))) == null) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Unknown reported issue " + issue);
        }
        boolean dup = Json.find(Json.arr(u, "tmsTickets"), t -> "OPEN".equals(Json.str(t, "status"))
                && service.equals(Json.str(t, "communicationServiceId")) && issue.equals(Json.str(t, "reportedIssueCode"))) != null;
        if (dup) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Open Trouble Ticket already exists for this service and problem");
        }
        long nbr = state.nextId();
        JsonObject t = Json.o("ticketId", nbr, "accountNumber", State.acctNbr(a), "status", "OPEN", "createdDate", state.now());
        Json.copy(b, t, "communicationServiceId", "reportedIssueCode", "reportedBy", "alternateCallbackNumber", "callbackRequested", "comments");
        Json.arr(u, "tmsTickets").add(t);
        return Res.number(nbr);
    }

    // ---- contact requests and service orders ----

    private Res serviceRequests(Req r) {
        JsonObject m = named(r, r.need("username"));
        Set<Long> accts = new HashSet<>();
        ownAccounts(r, r.qAll("accounts")).forEach(a -> accts.add(State.acctNbr(a)));
        Set<Long> custs = new HashSet<>();
        for (String c : r.qAll("customerIds")) {
            if (!Json.strings(m, "customers").contains(c)) {
                throw ApiError.notFound("No customer " + c + " for this member");
            }
            custs.add(Long.parseLong(c));
        }
        List<JsonObject> out = new ArrayList<>(Json.objs(Json.arr(util(r), "serviceRequests")).stream()
                .filter(s -> accts.contains(Json.lng(s, "acctNbr", -1)) || custs.contains(Json.lng(s, "custNbr", -1)))
                .map(JsonObject::deepCopy).toList());
        // Contact-tracking records (inquiries and forms sent as contacts) are service requests too;
        // trouble tickets are read through their own calls.
        for (JsonObject c : Json.objs(Json.arr(util(r), "contactRequests"))) {
            List<Long> on = Json.strings(c, "accountNumbers").stream().map(Long::parseLong).filter(accts::contains).toList();
            if (!on.isEmpty()) {
                JsonObject reason = Json.obj(c, "contactReason");
                out.add(Json.o("id", Json.lng(c, "id", 0), "acctNbr", on.get(0), "type", Json.str(reason, "contactTrackingType"),
                        "typeDescription", Json.str(reason, "contactTrackingReasonDesc"), "status", Json.str(c, "status"),
                        "createdDate", Json.lng(c, "createdDate", 0), "description", Json.str(c, "feedback")));
            }
        }
        return Res.json(Json.array(out));
    }

    private Res addContactRequest(Req r) {
        JsonObject b = r.jsonObject();
        List<Long> accts = new ArrayList<>();
        ownAccounts(r, Json.strings(b, "accountNumbers")).forEach(a -> accts.add(State.acctNbr(a)));
        if (Json.obj(b, "contactReason") == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "contactReason is required");
        }
        Json.arr(util(r), "contactRequests").add(Json.o("id", state.nextId(), "username", Json.str(me(r), "username"),
                "commSubtopic", Json.str(b, "commSubtopic"), "contactReason", Json.obj(b, "contactReason").deepCopy(),
                "feedback", Json.str(b, "feedback"), "accountNumbers", Json.el(accts), "status", "SUBMITTED", "createdDate", state.now()));
        return Res.bool(true);
    }

    /** Null when the order fits the account, location and a form's type; else why not. */
    private String orderProblem(Req r, long acct, String locId, String type) {
        JsonObject a = state.account(util(r), acct);
        if (a == null || !State.owns(me(r), acct)) {
            return "No account " + acct + " for this member";
        }
        if (locId == null || location(a, locId) == null) {
            return "No service location " + locId + " on account " + acct;
        }
        if (form(r, type) == null) {
            return "No service order type " + type;
        }
        return null;
    }

    private JsonObject form(Req r, String soTypeCd) {
        return Json.find(Json.arr(util(r), "customForms"), f -> soTypeCd != null && soTypeCd.equals(Json.str(f, "soTypeCd")));
    }

    private Res createServiceOrder(Req r) {
        JsonObject b = r.jsonObject();
        JsonObject so = Json.obj(b, "serviceOrderRequest");
        if (so == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "serviceOrderRequest is required");
        }
        long acct = Json.lng(so, "disconnectingAccount", -1);
        String problem = orderProblem(r, acct, Json.str(so, "serviceLocation"), Json.str(so, "type"));
        if (problem != null) {
            throw ApiError.badRequest("VALIDATION_ERROR", problem);
        }
        LocalDate needed;
        try {
            String d = String.valueOf(Json.str(so, "neededDateTime"));
            needed = LocalDate.parse(d.length() > 10 ? d.substring(0, 10) : d);
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("INVALID_PARAMS", "neededDateTime must start with yyyy-MM-dd");
        }
        long minDays = Json.lng(form(r, Json.str(so, "type")), "minDaysForRequest", 0);
        if (needed.isBefore(state.today().plusDays(minDays))) {
            throw ApiError.badRequest("VALIDATION_ERROR", "The date must be at least " + minDays + " days from today");
        }
        JsonObject a = state.account(util(r), acct);
        JsonObject req = Json.o("id", state.nextId(), "acctNbr", acct, "custNbr", State.custNbr(a),
                "title", Json.str(b, "title"), "custName", Json.str(b, "custName"), "status", "SUBMITTED", "createdDate", state.now(),
                "username", Json.str(me(r), "username"));
        Json.copy(so, req, "serviceLocation", "type", "typeDescription", "functionCode", "neededDateTime", "appType",
                "services", "initiatedUser", "description");
        Json.arr(util(r), "serviceRequests").add(req);
        return Res.bool(true);
    }

    private Res verifyServiceOrders(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject v : Json.objs(r.jsonArray())) {
            JsonObject c = v.deepCopy();
            c.addProperty("valid", orderProblem(r, Json.lng(v, "account", -1), Json.str(v, "serviceLocation"), Json.str(v, "type")) == null);
            out.add(c);
        }
        return Res.json(out);
    }

    private Res uploadImage(Req r) {
        String data = r.text().replaceFirst("^data:[^,]*,", "");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw ApiError.badRequest("INVALID_PARAMS", "The image is not Base64");
        }
        if (bytes.length == 0 || bytes.length > 5 * 1024 * 1024) {
            throw ApiError.badRequest("VALIDATION_ERROR", "The image must be 1 byte to 5 MB");
        }
        String id = "IMG-" + state.nextId();
        Json.arr(me(r), "uploadedImages").add(Json.o("id", id, "size", bytes.length, "date", state.now()));
        return Res.string(id);
    }

    // ---- readings and usage ----

    /** The price of a delivered kWh that the graph's readings carry as their cost. */
    static final double RATE_PER_KWH = 0.118;
    /** The share of a net meter's delivered energy that its location sends back. */
    static final double GENERATION_SHARE = 0.4;

    /** Usage of one location on one day: its base daily amount shaped by season, weekday and a fixed jitter. */
    static double daily(JsonObject loc, LocalDate d) {
        double base = Json.obj(loc, "usage") == null ? 30 : Json.obj(loc, "usage").get("baseDaily").getAsDouble();
        double t = 2 * Math.PI * (d.getDayOfYear() - 20) / 365.0;
        double season = 1 + 0.3 * Math.cos(t) + 0.2 * Math.cos(2 * t);
        double weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY ? 1.1 : 1.0;
        double jitter = 1 + (Math.floorMod((locationId(loc) + d).hashCode(), 11) - 5) / 100.0;
        return base * season * weekend * jitter;
    }

    private long millis(LocalDateTime t) {
        return t.atZone(state.zone).toInstant().toEpochMilli();
    }

    private LocalDateTime parseTime(String s, String what) {
        if (s == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "Missing " + what);
        }
        try {
            if (s.matches("\\d{9,}")) {
                return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(s)), state.zone);
            }
            if (s.length() == 10) {
                return LocalDate.parse(s).atStartOfDay();
            }
            if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d(\\[.*])?$")) {
                return ZonedDateTime.parse(s).withZoneSameInstant(state.zone).toLocalDateTime();
            }
            return LocalDateTime.parse(s);
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("INVALID_PARAMS", "Not a date or time: " + what + "=" + s);
        }
    }

    /** Buckets for a time frame: hours for DAY, months for YEAR, else days; readings stop at the end of today. */
    private List<LocalDateTime[]> buckets(LocalDateTime start, LocalDateTime end, String timeFrame) {
        ChronoUnit unit = "DAY".equals(timeFrame) ? ChronoUnit.HOURS : "YEAR".equals(timeFrame) ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
        LocalDateTime from = unit == ChronoUnit.HOURS ? start.truncatedTo(ChronoUnit.HOURS)
                : unit == ChronoUnit.DAYS ? start.toLocalDate().atStartOfDay() : start.toLocalDate().withDayOfMonth(1).atStartOfDay();
        LocalDateTime stop = state.today().plusDays(1).atStartOfDay();
        List<LocalDateTime[]> out = new ArrayList<>();
        for (LocalDateTime t = from; t.isBefore(end) && t.isBefore(stop); t = t.plus(1, unit)) {
            if (out.size() >= 800) {
                throw ApiError.badRequest("INVALID_PARAMS", "The range holds more than 800 " + unit.toString().toLowerCase());
            }
            out.add(new LocalDateTime[]{t, t.plus(1, unit).isAfter(stop) ? stop : t.plus(1, unit)});
        }
        return out;
    }

    /** Usage within [from, to): whole days summed, an hour as its share of the day (more in the evening). */
    private static double usage(JsonObject loc, LocalDateTime from, LocalDateTime to) {
        if (ChronoUnit.HOURS.between(from, to) == 1) {
            int h = from.getHour();
            double shape = 0.6 + 0.8 * Math.max(0, Math.sin(Math.PI * (h - 5) / 18.0));
            return daily(loc, from.toLocalDate()) * shape / 24.0 / 0.95;
        }
        double sum = 0;
        for (LocalDate d = from.toLocalDate(); d.isBefore(to.toLocalDate()); d = d.plusDays(1)) {
            sum += daily(loc, d);
        }
        return sum;
    }

    private static BigDecimal round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    private JsonObject readingSummary(JsonObject a, JsonObject loc, String unit, String timeFrame, JsonArray readings, double total) {
        return Json.o("meterNbr", Json.str(loc, "meterNbr"), "serviceLocation", locationId(loc), "acctNbr", State.acctNbr(a),
                "industry", Json.str(loc, "industry"), "unitOfMeasure", unit, "flowDirection", "FORWARD",
                "timeFrame", timeFrame, "total", round(total), "readings", readings);
    }

    private Res graph(Req r) {
        JsonObject a = ownAccount(r, r.p("acct"));
        JsonObject loc = location(a, r.p("servLoc"));
        if (loc == null) {
            throw ApiError.notFound("No service location " + r.p("servLoc") + " on account " + r.p("acct"));
        }
        LocalDateTime start = parseTime(r.q("startDateTime"), "startDateTime");
        LocalDateTime end = parseTime(r.q("endDateTime"), "endDateTime");
        String unit = r.q("graphUnitOfMeasure") == null ? "KWH" : r.q("graphUnitOfMeasure");
        String frame = r.q("timeFrame") == null ? "MONTH" : r.q("timeFrame");
        if (!Json.strings(loc, "units").contains(unit)) {
            return Res.json(new JsonArray());
        }
        boolean demand = "KW".equals(unit) || "MW".equals(unit);
        List<LocalDateTime[]> buckets = buckets(start, end, frame);
        if (demand) {
            JsonArray readings = new JsonArray();
            double total = 0;
            for (LocalDateTime[] b : buckets) {
                double hours = ChronoUnit.HOURS.between(b[0], b[1]);
                double v = usage(loc, b[0], b[1]) / hours * 2.2 * ("MW".equals(unit) ? 0.001 : 1);
                total = Math.max(total, v);
                readings.add(Json.o("startTime", millis(b[0]), "endTime", millis(b[1]), "value", round(v), "estimated", false, "edited", false));
            }
            return Res.json(Json.array(List.of(readingSummary(a, loc, unit, frame, readings, total))));
        }
        // Energy: what was delivered (priced at RATE_PER_KWH); a net meter's location also gives what it
        // sent back (GENERATION_SHARE of the delivered amount) and the net of the two.
        boolean net = Json.bool(loc, "netMeter", false);
        List<JsonObject> out = new ArrayList<>();
        for (String flow : net ? List.of("FORWARD", "REVERSE", "NET") : List.of("FORWARD")) {
            JsonArray readings = new JsonArray();
            double total = 0;
            for (LocalDateTime[] b : buckets) {
                double kwh = usage(loc, b[0], b[1]);
                double v = "FORWARD".equals(flow) ? kwh : "REVERSE".equals(flow) ? kwh * GENERATION_SHARE : kwh * (1 - GENERATION_SHARE);
                total += v;
                JsonObject reading = Json.o("startTime", millis(b[0]), "endTime", millis(b[1]), "value", round(v), "estimated", false, "edited", false);
                if ("FORWARD".equals(flow)) {
                    reading.add("cost", Json.el(round(round(v).doubleValue() * RATE_PER_KWH)));
                }
                readings.add(reading);
            }
            JsonObject summary = readingSummary(a, loc, unit, frame, readings, total);
            summary.addProperty("flowDirection", flow);
            out.add(summary);
        }
        return Res.json(Json.array(out));
    }

    /** The usage the graph gives one location for each day of [from, to) (the readings of a MONTH chart), summed. */
    static BigDecimal dailyTotal(JsonObject loc, LocalDate from, LocalDate to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            sum = sum.add(round(daily(loc, d)));
        }
        return sum;
    }

    /** Time-of-use readings: each bucket split into on-peak and off-peak use. Body: {"start": ..., "end": ...}. */
    private Res tou(Req r) {
        JsonObject a = ownAccount(r, r.p("acct"));
        JsonObject loc = location(a, r.p("servLoc"));
        if (loc == null) {
            throw ApiError.notFound("No service location " + r.p("servLoc") + " on account " + r.p("acct"));
        }
        JsonObject b = r.jsonObject();
        LocalDateTime start = parseTime(Json.str(b, "start"), "start");
        LocalDateTime end = parseTime(Json.str(b, "end"), "end");
        String frame = r.q("timeFrame") == null ? "MONTH" : r.q("timeFrame");
        JsonArray readings = new JsonArray();
        double total = 0;
        for (LocalDateTime[] bk : buckets(start, end, frame)) {
            double kwh = usage(loc, bk[0], bk[1]);
            total += kwh;
            double peakShare = ChronoUnit.HOURS.between(bk[0], bk[1]) == 1 ? (bk[0].getHour() >= 14 && bk[0].getHour() < 20 ? 1 : 0) : 0.35;
            readings.add(Json.o("startTime", millis(bk[0]), "endTime", millis(bk[1]), "rateType", "ON_PEAK", "value", round(kwh * peakShare)));
            readings.add(Json.o("startTime", millis(bk[0]), "endTime", millis(bk[1]), "rateType", "OFF_PEAK", "value", round(kwh * (1 - peakShare))));
        }
        JsonObject s = readingSummary(a, loc, "KWH", frame, readings, total);
        s.add("rateTypes", Json.el(List.of(Json.o("name", "ON_PEAK", "color", "#E65100"), Json.o("name", "OFF_PEAK", "color", "#2E7D32"))));
        return Res.json(Json.array(List.of(s)));
    }

    /** Matrix parameters: ;emailAddress=... and optionally ;netMeter=true. */
    private Res meters(Req r) {
        String email = r.matrix.get("emailAddress");
        if (email == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "Missing matrix parameter emailAddress");
        }
        JsonObject m = named(r, email);
        boolean netOnly = "true".equals(r.matrix.get("netMeter"));
        JsonArray out = new JsonArray();
        for (JsonObject a : state.accountsOf(util(r), m)) {
            for (JsonObject loc : Json.objs(Json.arr(a, "serviceLocations"))) {
                boolean net = Json.bool(loc, "netMeter", false);
                if (Json.str(loc, "meterNbr") != null && (!netOnly || net)) {
                    out.add(Json.o("id", Json.str(loc, "meterNbr"), "meterNbr", Json.str(loc, "meterNbr"),
                            "acctNbr", State.acctNbr(a), "serviceLocation", locationId(loc), "industry", Json.str(loc, "industry"),
                            "description", Json.str(loc, "meterDescription"), "netMeter", net, "units", Json.arr(loc, "units").deepCopy()));
                }
            }
        }
        return Res.json(out);
    }

    private Res consumerReadMeters(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        if (!Json.strings(u, "permissions").contains("consumerReadMeterAccess") || !Json.bool(settings(u), "enterMeterReadingsEnabled", false)) {
            return Res.json(out);
        }
        for (JsonObject a : state.accountsOf(u, m)) {
            for (JsonObject loc : Json.objs(Json.arr(a, "serviceLocations"))) {
                JsonObject cr = Json.obj(loc, "consumerRead");
                if (cr != null) {
                    JsonObject v = cr.deepCopy();
                    v.addProperty("acctNbr", State.acctNbr(a));
                    v.addProperty("serviceLocation", locationId(loc));
                    v.addProperty("meterNbr", Json.str(loc, "meterNbr"));
                    out.add(v);
                }
            }
        }
        return Res.json(out);
    }

    /**
     * New descriptions of the member's meters: body {meterNbr: description} (at most 15 characters,
     * empty to clear); answers the member's meters as GET /readings/meters does.
     */
    private Res meterDescriptions(Req r) {
        String email = r.matrix.get("emailAddress");
        if (email == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "Missing matrix parameter emailAddress");
        }
        JsonObject m = named(r, email);
        JsonObject body = r.jsonObject();
        Map<String, JsonObject> locations = new HashMap<>();
        for (JsonObject a : state.accountsOf(util(r), m)) {
            for (JsonObject loc : Json.objs(Json.arr(a, "serviceLocations"))) {
                if (Json.str(loc, "meterNbr") != null) {
                    locations.put(Json.str(loc, "meterNbr"), loc);
                }
            }
        }
        for (String meter : body.keySet()) {
            if (!locations.containsKey(meter)) {
                throw ApiError.notFound("No meter " + meter);
            }
            String description = body.get(meter).isJsonNull() ? "" : body.get(meter).getAsString().trim();
            if (description.length() > 15) {
                throw ApiError.badRequest("VALIDATION_ERROR", "A description has at most 15 characters");
            }
        }
        for (String meter : body.keySet()) {
            String description = body.get(meter).isJsonNull() ? "" : body.get(meter).getAsString().trim();
            locations.get(meter).add("meterDescription", description.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(description));
        }
        return meters(r);
    }

    /**
     * A reading the member entered: body {acctNbr, serviceLocation, meterNbr, reading}. It must not be
     * below the last reading; it becomes the last one (today) and is kept in the location's
     * enteredReadings. Answers the meter's consumer-read summary.
     */
    private Res enterReading(Req r) {
        JsonObject u = util(r);
        named(r, r.need("emailAddress"));
        if (!Json.strings(u, "permissions").contains("consumerReadMeterAccess") || !Json.bool(settings(u), "enterMeterReadingsEnabled", false)) {
            throw ApiError.forbidden("Meter readings are not entered at this utility");
        }
        JsonObject b = r.jsonObject();
        JsonObject a = ownAccount(r, Json.lng(b, "acctNbr", -1));
        JsonObject loc = location(a, String.valueOf(Json.str(b, "serviceLocation")));
        JsonObject cr = loc == null ? null : Json.obj(loc, "consumerRead");
        if (cr == null || !String.valueOf(Json.str(loc, "meterNbr")).equals(Json.str(b, "meterNbr"))) {
            throw ApiError.notFound("No meter " + Json.str(b, "meterNbr") + " that takes readings at " + Json.str(b, "serviceLocation"));
        }
        long reading = Json.lng(b, "reading", -1);
        if (reading < 0 || reading < Json.lng(cr, "lastReading", 0)) {
            throw ApiError.badRequest("VALIDATION_ERROR", "The reading is below the last reading " + Json.lng(cr, "lastReading", 0));
        }
        cr.addProperty("lastReading", reading);
        cr.addProperty("lastReadDate", state.today().toString());
        Json.arr(loc, "enteredReadings").add(Json.o("reading", reading, "date", state.today().toString()));
        JsonObject v = cr.deepCopy();
        v.addProperty("acctNbr", State.acctNbr(a));
        v.addProperty("serviceLocation", locationId(loc));
        v.addProperty("meterNbr", Json.str(loc, "meterNbr"));
        return Res.json(v);
    }

    /** This 30-day period against the one before, for the home screen. */
    private Res usageOverview(Req r) {
        JsonObject a = ownAccount(r, r.p("acct"));
        JsonObject loc = location(a, r.p("servLoc"));
        if (loc == null || !r.p("industry").equalsIgnoreCase(Json.str(loc, "industry"))) {
            throw ApiError.notFound("No " + r.p("industry") + " service at location " + r.p("servLoc"));
        }
        LocalDate end = state.today();
        double current = usage(loc, end.minusDays(30).atStartOfDay(), end.atStartOfDay());
        double previous = usage(loc, end.minusDays(60).atStartOfDay(), end.minusDays(30).atStartOfDay());
        return Res.json(Json.o("acctNbr", State.acctNbr(a), "serviceLocation", locationId(loc), "industry", Json.str(loc, "industry"),
                "unitOfMeasure", Json.strings(loc, "units").isEmpty() ? "KWH" : Json.strings(loc, "units").get(0),
                "periodStart", end.minusDays(30).toString(), "periodEnd", end.minusDays(1).toString(),
                "currentPeriodUsage", round(current), "previousPeriodUsage", round(previous),
                "averageDailyUsage", round(current / 30), "percentChange", round((current - previous) / previous * 100)));
    }
}
