// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;

/**
 * Prepaid accounts' histories and paying in cash at a store: the stores within a radius of a
 * place, a ZIP code or a point, and the barcodes the member shows there.
 *
 * A prepaid account's balance is its summary.totalAmtDue, as for any account: below zero it is
 * credit. Its seed "prepaidHistory" holds the averages and the rows (credits and charges); a
 * payment adds a credit row (see {@link #credit}).
 */
final class PrepaidApi extends Api {
    private static final double EARTH_RADIUS_MILES = 3958.8;

    PrepaidApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("GET", "/services/secured/prepaid/history", this::history);
        r.add("POST", "/services/secured/payByCash/nearbyLocations", this::nearbyLocations);
        r.add("GET", "/services/secured/payByCash/barcodes", this::barcodes);
    }

    /** The caller's accounts named by repeated accountNumbers parameters (400 when none is named). */
    private List<JsonObject> namedAccounts(Req r) {
        List<String> numbers = r.qAll("accountNumbers");
        if (numbers.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "accountNumbers is required");
        }
        List<JsonObject> out = new ArrayList<>();
        for (String n : numbers) {
            out.add(ownAccount(r, n));
        }
        return out;
    }

    static boolean isPrepaid(JsonObject account) {
        return Json.bool(summary(account), "prepaid", false);
    }

    /** The history of each named prepaid account: averages, last payment and rows, newest first. */
    private Res history(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : namedAccounts(r)) {
            if (!isPrepaid(a)) {
                continue;
            }
            JsonObject h = prepaidHistory(a);
            List<JsonObject> rows = Json.objs(Json.arr(h, "rows"));
            rows.sort((x, y) -> Json.str(y, "date").compareTo(Json.str(x, "date")));
            JsonObject lastPayment = rows.stream().filter(x -> Json.money(x, "amount").signum() > 0).findFirst().orElse(null);
            JsonObject id = Json.obj(summary(a), "id");
            out.add(Json.o("accountId", String.valueOf(State.acctNbr(a)), "provider", Json.str(id, "provider"),
                    "averageDailyKiloWattHour", h.get("averageDailyKiloWattHour"),
                    "amountUsedLastMonth", h.get("amountUsedLastMonth"),
                    "lastPaymentAmount", lastPayment == null ? null : Json.money(lastPayment, "amount"),
                    "details", Json.array(rows)));
        }
        return Res.json(out);
    }

    private static JsonObject prepaidHistory(JsonObject account) {
        JsonObject h = Json.obj(account, "prepaidHistory");
        if (h == null) {
            h = new JsonObject();
            account.add("prepaidHistory", h);
        }
        return h;
    }

    /** A payment of [amount] on a prepaid account: the balance falls (the credit rises) and a row records it. */
    void credit(JsonObject account, BigDecimal amount) {
        setBalance(account, balance(account).subtract(amount));
        Json.arr(prepaidHistory(account), "rows").add(Json.o("date", state.today().toString(),
                "description", "Payment", "amount", amount, "balance", balance(account).negate()));
    }

    /** What the app reads of a prepaid account: the days its credit lasts at its average daily charge. */
    static void prepaidView(JsonObject summary) {
        BigDecimal balance = Json.money(summary, "totalAmtDue");
        BigDecimal daily = Json.money(summary, "prepaidAvgDailyAmt");
        if (balance != null && daily != null && daily.signum() > 0) {
            summary.addProperty("prepaidMtrDaysRemaining",
                    String.valueOf(balance.negate().divide(daily, 0, RoundingMode.DOWN).intValue()));
        }
    }

    // ---- pay by cash ----

    /**
     * The stores of the utility's seed "payByCash.stores" within mileRadius miles of the request's
     * point: its latitude and longitude, else the seed place whose ZIP code or name (city, state)
     * the zipCode or address names. Each store gets its distance in miles; seed order is kept.
     */
    private Res nearbyLocations(Req r) {
        me(r);
        JsonObject body = r.jsonObject();
        long radius = Json.lng(body, "mileRadius", 0);
        if (radius <= 0) {
            throw ApiError.badRequest("INVALID_PARAMS", "mileRadius must be more than zero");
        }
        JsonObject cash = Json.obj(util(r), "payByCash");
        double[] point = point(cash, body);
        JsonArray out = new JsonArray();
        for (JsonObject store : Json.objs(Json.arr(cash, "stores"))) {
            double miles = miles(point[0], point[1], store.get("latitude").getAsDouble(), store.get("longitude").getAsDouble());
            if (miles <= radius) {
                JsonObject s = store.deepCopy();
                s.addProperty("distance", BigDecimal.valueOf(miles).setScale(1, RoundingMode.HALF_UP));
                out.add(s);
            }
        }
        return Res.json(out);
    }

    private static double[] point(JsonObject cash, JsonObject body) {
        if (body.has("latitude") && body.has("longitude") && !body.get("latitude").isJsonNull() && !body.get("longitude").isJsonNull()) {
            return new double[]{body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble()};
        }
        String zip = Json.str(body, "zipCode");
        String address = Json.str(body, "address");
        for (JsonObject place : Json.objs(Json.arr(cash, "places"))) {
            String placeZip = Json.str(place, "zipCode");
            boolean byZip = zip != null && placeZip != null && zip.trim().startsWith(placeZip);
            boolean byName = address != null && (normalize(address).equals(normalize(Json.str(place, "name")))
                    || normalize(address).equals(normalize(Json.str(place, "city"))) || address.trim().equals(placeZip));
            if (byZip || byName) {
                return new double[]{place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()};
            }
        }
        throw ApiError.badRequest("INVALID_PARAMS", "No place matches '" + (zip != null ? zip : address) + "'");
    }

    private static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    /**
     * The barcode of each named account: "95", the customer number in 6 digits, the account number
     * in 10 and a Luhn check digit, as CODE_128.
     */
    private Res barcodes(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : namedAccounts(r)) {
            String digits = String.format(Locale.US, "95%06d%010d", State.custNbr(a), State.acctNbr(a));
            out.add(Json.o("acctNbr", State.acctNbr(a), "barcode", digits + luhn(digits), "format", "CODE_128"));
        }
        return Res.json(out);
    }

    static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return (10 - sum % 10) % 10;
    }
}
