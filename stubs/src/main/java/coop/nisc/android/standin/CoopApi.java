// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;

/** The utility itself: detail and searches, configuration, settings, terms, images, ads, contact options, weather, analytics. */
final class CoopApi extends Api {
    CoopApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("GET", "/services/memberLookup/byDomain", this::byDomain);
        r.add("GET", "/services/memberLookup/byName", rq -> search(rq, false));
        r.add("GET", "/services/memberLookup/nonMembersByName", rq -> search(rq, true));
        r.add("GET", "/services/memberLookup/nearLocation", this::nearLocation);
        r.add("GET", "/services/configuration/{domain}", this::configuration);
        r.add("GET", "/services/secured/permissions", this::permissions);
        r.add("GET", "/services/mobile-settings/{type}", this::setting);
        r.add("GET", "/services/secured/terms/{type}", this::terms);
        r.add("POST", "/services/secured/terms/{type}/accept", this::acceptTerms);
        r.add("GET", "/services/publiccontent/coop-image/{domain}", this::coopImage);
        r.add("GET", "/services/publiccontent/image/{ad}/{channel}/{image}", this::adImage);
        r.add("GET", "/services/publiccontent/icon/{name}",
                rq -> Res.bytes("image/png", png(96, 96, "#455A64", rq.p("name").hashCode())));
        r.add("GET", "/services/publiccontent/page/{name}", this::page);
        r.add("POST", "/services/ads/mobile", Http.Auth.MEMBER, this::ads);
        r.add("GET", "/services/secured/contact/options", this::contactOptions);
        r.add("GET", "/services/secured/contact/forms", this::contactForms);
        r.add("POST", "/services/secured/contact-us/options", this::contactUsOptions);
        r.add("POST", "/services/weather/summaries", this::weather);
        r.add("GET", "/services/secured/exposed/validation/valid/new/{email}", this::newEmailStatus);
        r.add("POST", "/mp/collect", this::collect);
        r.add("GET", "/speedtest/{file}", this::speedTestFile);
        r.add("POST", "/speedtest/upload.php", this::speedTestUpload);
    }

    /** The public detail of a utility; imageResource points at this server. */
    private static JsonObject detail(Req r, JsonObject u) {
        JsonObject d = Json.obj(u, "detail").deepCopy();
        String host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        d.addProperty("domain", Json.str(u, "domain"));
        d.addProperty("imageResource", "http://" + host + "/services/publiccontent/coop-image/" + Json.str(u, "domain"));
        return d;
    }

    private Res byDomain(Req r) {
        JsonObject u = state.utility(r.need("domain"));
        if (u == null) {
            throw ApiError.notFound("No utility with domain '" + r.q("domain") + "'");
        }
        return Res.json(detail(r, u));
    }

    private Res search(Req r, boolean nonMembers) {
        String q = r.q("name") == null ? "" : r.q("name").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : state.utilities()) {
            JsonObject d = detail(r, u);
            String name = Json.str(d, "name").toLowerCase(Locale.ROOT);
            if (Json.bool(d, "isNonMember", false) == nonMembers
                    && (name.contains(q) || Json.str(u, "domain").contains(q))) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparing(d -> Json.str(d, "name")));
        return Res.json(Json.array(found));
    }

    private Res nearLocation(Req r) {
        double lat = Double.parseDouble(r.need("latitude"));
        double lon = Double.parseDouble(r.need("longitude"));
        int page = r.q("page") == null ? 0 : (int) number(r.q("page"), "page");
        double radius = r.q("radiusMiles") == null ? 150 : Double.parseDouble(r.q("radiusMiles"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject u : state.utilities()) {
            JsonObject d = detail(r, u);
            if (Json.bool(d, "isNonMember", false) || !d.has("latitude")) {
                continue;
            }
            double miles = miles(lat, lon, d.get("latitude").getAsDouble(), d.get("longitude").getAsDouble());
            if (miles <= radius) {
                d.addProperty("distanceMiles", Math.round(miles * 10) / 10.0);
                near.add(d);
            }
        }
        near.sort(Comparator.comparingDouble(d -> d.get("distanceMiles").getAsDouble()));
        int from = Math.min(near.size(), Math.max(0, page) * 10);
        return Res.json(Json.array(near.subList(from, Math.min(near.size(), from + 10))));
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Res configuration(Req r) {
        JsonObject u = state.utility(r.p("domain"));
        if (u == null) {
            throw ApiError.notFound("No utility with domain '" + r.p("domain") + "'");
        }
        String host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        JsonObject c = com.google.gson.JsonParser.parseString(
                Json.GSON.toJson(config(u)).replace("{host}", host)).getAsJsonObject();
        c.addProperty("domain", Json.str(u, "domain"));
        // The utility's name and its offices and drop boxes come from its detail.
        JsonObject d = Json.obj(u, "detail");
        if (d != null) {
            if (!c.has("name")) {
                c.addProperty("name", Json.str(d, "name"));
            }
            if (!c.has("addressList") && d.has("addressList")) {
                c.add("addressList", d.get("addressList").deepCopy());
            }
        }
        return Res.json(c);
    }

    /** One of the utility's web pages (seed "pages"), as a custom gadget links to it. */
    private Res page(Req r) {
        String name = r.p("name");
        JsonObject p = Json.find(Json.arr(util(r), "pages"), x -> name.equals(Json.str(x, "name")));
        if (p == null) {
            throw ApiError.notFound("No page '" + name + "'");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Json.str(p, "title")
                + "</title></head><body><h1>" + Json.str(p, "title") + "</h1>" + Json.str(p, "html") + "</body></html>";
        return Res.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Res permissions(Req r) {
        named(r, r.need("emailAddress"));
        JsonArray out = new JsonArray();
        for (String p : Json.strings(util(r), "permissions")) {
            out.add(Json.o("name", p));
        }
        return Res.json(out);
    }

    private Res setting(Req r) {
        JsonObject s = Json.obj(Json.obj(util(r), "settingsByType"), r.p("type"));
        if (s == null) {
            throw ApiError.notFound("No setting of type '" + r.p("type") + "'");
        }
        return Res.json(s);
    }

    private JsonObject termsFor(Req r) {
        JsonObject t = Json.obj(Json.obj(util(r), "terms"), r.p("type"));
        if (t == null) {
            throw ApiError.notFound("No terms of type '" + r.p("type") + "'");
        }
        JsonObject out = t.deepCopy();
        out.addProperty("termsType", r.p("type"));
        JsonObject accepted = Json.obj(Json.obj(me(r), "termsAccepted"), r.p("type"));
        boolean current = accepted != null && Json.lng(accepted, "version", -1) == Json.lng(t, "version", 0);
        out.addProperty("accepted", current);
        out.add("acceptedDate", current ? accepted.get("date") : null);
        out.addProperty("displayTerms", Json.bool(t, "enabled", false) && !current);
        return out;
    }

    private Res terms(Req r) {
        return Res.json(termsFor(r));
    }

    private Res acceptTerms(Req r) {
        JsonObject t = termsFor(r);
        JsonObject m = me(r);
        if (Json.obj(m, "termsAccepted") == null) {
            m.add("termsAccepted", new JsonObject());
        }
        Json.obj(m, "termsAccepted").add(r.p("type"), Json.o("version", Json.lng(t, "version", 0), "date", state.now()));
        return Res.json(termsFor(r));
    }

    private Res coopImage(Req r) {
        JsonObject u = state.utility(r.p("domain"));
        if (u == null) {
            throw ApiError.notFound("No utility with domain '" + r.p("domain") + "'");
        }
        String color = Json.str(Json.obj(Json.obj(u, "settingsByType"), "DefaultTheme"), "primaryColor");
        return Res.bytes("image/png", png(240, 240, color == null ? "#2E7D32" : color, r.p("domain").hashCode()));
    }

    /** {ad} is the name the app keeps for the resource: its own name, else its ad's. */
    private Res adImage(Req r) {
        JsonObject res = null;
        for (JsonObject ad : Json.objs(Json.arr(util(r), "ads"))) {
            for (JsonObject x : Json.objs(Json.arr(ad, "resources"))) {
                String name = Json.str(x, "name") != null ? Json.str(x, "name") : Json.str(ad, "name");
                if (res == null && r.p("ad").equals(name) && r.p("image").equals(Json.str(x, "imageName"))) {
                    res = x;
                }
            }
        }
        if (res == null || !r.p("channel").equals(Json.str(res, "position"))) {
            throw ApiError.notFound("No image '" + r.p("image") + "' for ad '" + r.p("ad") + "'");
        }
        String color = Json.str(res, "color");
        return Res.bytes("image/png", png(640, 160, color == null ? "#1565C0" : color, r.p("image").hashCode()));
    }

    /** A plain PNG: the color with lighter stripes placed by the seed, so each image differs. */
    static byte[] png(int w, int h, String hex, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.decode(hex);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        for (int i = 0; i < 4; i++) {
            int x = Math.floorMod(seed >> (i * 4), w);
            g.fillRect(x, 0, Math.max(4, w / 24), h);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Ads whose audience fits one of the named accounts; an ad without an audience is for everyone. */
    private Res ads(Req r) {
        JsonObject u = util(r);
        List<String> services = new ArrayList<>();
        for (JsonObject c : Json.objs(r.jsonArray())) {
            for (String id : Json.strings(c, "accountIds")) {
                JsonObject a = ownAccount(r, id);
                String cust = Json.str(c, "customerId");
                if (cust != null && State.custNbr(a) != number(cust, "customer id")) {
                    throw ApiError.badRequest("INVALID_PARAMS", "Account " + id + " is not of customer " + Json.str(c, "customerId"));
                }
                services.addAll(List.of(Json.str(summary(a), "service").split("\\|")));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject ad : Json.objs(Json.arr(u, "ads"))) {
            List<String> audience = Json.strings(Json.obj(ad, "audience"), "services");
            if (audience.isEmpty() || audience.stream().anyMatch(services::contains)) {
                out.add(Json.without(ad, "audience"));
            }
        }
        return Res.json(out);
    }

    private Res contactOptions(Req r) {
        return Res.json(Json.arr(util(r), "contactOptions").deepCopy());
    }

    private Res contactForms(Req r) {
        return Res.json(Json.arr(util(r), "customForms").deepCopy());
    }

    /** Which contact-us parts apply, from the named accounts' services and the utility's set-up; none (204) where it offers none. */
    private Res contactUsOptions(Req r) {
        JsonObject u = util(r);
        JsonObject s = settings(u);
        if (!Json.bool(u, "offersContactUsOptions", true)) {
            return Res.empty();
        }
        boolean power = false;
        boolean telecom = false;
        for (String n : Json.strings(r.jsonObject(), "accountNumbers")) {
            JsonObject a = ownAccount(r, n);
            String sor = Json.str(Json.obj(Json.obj(summary(a), "id"), "systemID"), "systemOfRecord");
            telecom |= "TELECOM".equals(sor);
            power |= !"TELECOM".equals(sor);
        }
        boolean forms = Json.objs(Json.arr(u, "customForms")).stream().anyMatch(f -> Json.bool(f, "mobileEnabled", false));
        boolean reportOutage = power && Json.objs(Json.arr(u, "contactOptions")).stream().anyMatch(o -> "oms".equals(Json.str(o, "type")));
        boolean reportComm = telecom && Json.bool(s, "tmsAvailable", false);
        return Res.json(Json.o("showReportOutage", reportOutage, "showReportCommunicationsIssue", reportComm,
                "showGeneralInquiry", !Json.arr(u, "contactOptions").isEmpty(),
                "showOutageTable", reportOutage, "showCommunicationsIssuesTable", reportComm,
                "showServiceRequestsTable", forms,
                "showLocations", !Json.arr(Json.obj(u, "detail"), "addressList").isEmpty()));
    }

    /** Daily temperatures between start and end (epoch ms): a seasonal curve that varies by zip code and day. */
    private Res weather(Req r) {
        String zip = r.need("zipCode");
        long start = number(r.need("start"), "start");
        long end = number(r.need("end"), "end");
        if (end < start || end - start > 400L * 86_400_000L) {
            throw ApiError.badRequest("INVALID_PARAMS", "The range must be 0 to 400 days");
        }
        JsonArray out = new JsonArray();
        LocalDate d = Instant.ofEpochMilli(start).atZone(state.zone).toLocalDate();
        LocalDate last = Instant.ofEpochMilli(end).atZone(state.zone).toLocalDate();
        for (; !d.isAfter(last); d = d.plusDays(1)) {
            double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 200) / 365.0);
            int jitter = Math.floorMod((zip + d).hashCode(), 9) - 4;
            double avg = 57 + 22 * season + jitter;
            out.add(Json.o("date", d.atTime(12, 0).atZone(state.zone).toInstant().toEpochMilli(), "zipCode", zip,
                    "highTemperature", Math.round(avg + 10), "lowTemperature", Math.round(avg - 10),
                    "averageTemperature", Math.round(avg)));
        }
        return Res.json(out);
    }

    private Res newEmailStatus(Req r) {
        String email = r.p("email").trim();
        boolean valid = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        boolean inUse = valid && state.utilities().stream().anyMatch(u -> state.member(u, email) != null);
        return Res.json(Json.o("email", email, "valid", valid, "available", valid && !inUse,
                "status", !valid ? "INVALID_FORMAT" : inUse ? "IN_USE" : "VALID"));
    }

    /** The analytics collector: records each event of the body. */
    private Res collect(Req r) {
        // Missing measurement_id or api_secret, an empty events list or an event without a name
        // each give a 400 here, unlike the Google Analytics Measurement Protocol, which answers
        // with a 2xx status to any request it receives and does not report malformed payloads; the
        // api_secret value is never compared with anything in this stub.
        String id = r.need("measurement_id");
        r.need("api_secret");
        JsonObject body = r.jsonObject();
        JsonArray events = Json.arr(body, "events");
        if (events.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "The body has no events");
        }
        for (JsonObject e : Json.objs(events)) {
            if (Json.str(e, "name") == null) {
                throw ApiError.badRequest("INVALID_PARAMS", "Every event needs a name");
            }
        }
        for (JsonObject e : Json.objs(events)) {
            state.recordEvent(Json.o("measurementId", id, "clientId", Json.str(body, "client_id"),
                    "userId", Json.str(body, "user_id"), "name", Json.str(e, "name"),
                    "params", e.has("params") ? e.get("params") : new JsonObject(), "receivedAt", state.now()));
        }
        return Res.empty();
    }

    private static final Pattern SPEED_FILE = Pattern.compile("random(\\d{2,4})x(\\d{2,4})\\.jpg");

    /** A file of N*N/4 bytes (at most 4 MB), for the download speed test. */
    private Res speedTestFile(Req r) {
        Matcher m = SPEED_FILE.matcher(r.p("file"));
        if (!m.matches()) {
            throw ApiError.notFound("No file " + r.p("file"));
        }
        int n = Integer.parseInt(m.group(1));
        byte[] b = new byte[Math.min(4 * 1024 * 1024, n * n / 4)];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + n);
        }
        return Res.bytes("image/jpeg", b);
    }

    private Res speedTestUpload(Req r) {
        return Res.json(Json.o("received", r.body.length()));
    }
}
