// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;
import coop.nisc.android.standin.State.Session;

/**
 * The Wi-Fi calls (base /services/uss): log-in, the subscriber's equipment (CPE) and connected
 * devices, and device tasks. A task changes the state at once and is polled at
 * /tasks/{taskId}/{action}; it reads IN_PROGRESS until its poll interval has passed. A gateway
 * whose firmware is being upgraded (firmwareUpgradeInProgress) changes nothing and fails its
 * tasks (FAILED, errorCode GATEWAY_BUSY); a rebooting gateway reads OFFLINE until its reboot task
 * is done.
 */
final class WifiApi extends Api {
    private static final long POLL_INTERVAL_MS = 500;

    WifiApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("POST", "/services/uss/subscriber/login", Http.Auth.NONE, this::login);
        r.add("POST", "/services/uss/subscriber/refresh", Http.Auth.NONE, this::refresh);
        r.add("GET", "/services/uss/subscriber", this::subscriber);
        r.add("GET", "/services/uss/deviceFeatureSet/cached/{cpe}", this::cached);
        r.add("POST", "/services/uss/deviceFeatureSet/deviceOptions/{cpe}", this::deviceOptions);
        r.add("GET", "/services/uss/deviceFeatureSet/{cpe}/configuration", this::configuration);
        r.add("PUT", "/services/uss/deviceTask/{cpe}/updateConnectedDevices", this::updateDevices);
        r.add("POST", "/services/uss/deviceTask/{cpe}/pause/{flag}", this::pause);
        r.add("PUT", "/services/uss/deviceTask/{cpe}/bedtimePCSettings", this::bedtime);
        r.add("POST", "/services/uss/deviceTask/{cpe}/reboot", this::reboot);
        r.add("POST", "/services/uss/deviceTask/{cpe}/executeAlarmActionScript", this::alertAction);
        r.add("POST", "/services/uss/deviceTask/{cpe}/downloadTest", rq -> speedTest(rq, "download"));
        r.add("POST", "/services/uss/deviceTask/{cpe}/uploadTest", rq -> speedTest(rq, "upload"));
        r.add("GET", "/services/uss/tasks/{taskId}/{action}", this::poll);
    }

    private JsonObject accessToken(Session s) {
        return Json.o("accessToken", s.accessToken, "refreshToken", s.refreshToken, "tokenType", "Bearer",
                "expiresIn", (s.expiresAt - state.now() + 999) / 1000);
    }

    /**
     * Member log-in: {"accessToken": the member's access token}; non-member log-in:
     * {"username", "password"}. Either way the answer is a Wi-Fi access token.
     */
    private Res login(Req r) {
        JsonObject b = r.jsonObject();
        JsonArray subs = Json.arr(state.seed, "wifiSubscribers");
        JsonObject sub;
        if (Json.str(b, "accessToken") != null) {
            Session member = state.live(Json.str(b, "accessToken"));
            if (member == null || member.kind != Session.Kind.MEMBER) {
                throw new ApiError(401, "INVALID_TOKEN", "The member's access token is unknown or expired");
            }
            String domain = Json.str(member.utility, "domain");
            sub = Json.find(subs, s -> domain.equals(Json.str(s, "domain"))
                    && Json.str(member.member, "username").equalsIgnoreCase(Json.str(s, "memberUsername")));
            if (sub == null) {
                throw ApiError.notFound("The member has no Wi-Fi service");
            }
        } else {
            String user = Json.str(b, "username");
            String pw = Json.str(b, "password");
            sub = Json.find(subs, s -> user != null && user.equalsIgnoreCase(Json.str(s, "username")));
            if (sub == null || pw == null || !pw.equals(Json.str(sub, "password"))) {
                throw new ApiError(401, "FAILED_LOGIN", "The username or password is incorrect");
            }
        }
        return Res.json(accessToken(state.issue(Session.Kind.WIFI, state.utility(Json.str(sub, "domain")), null, sub)));
    }

    private Res refresh(Req r) {
        Session old = state.refreshable(Json.str(r.jsonObject(), "refreshToken"), true);
        if (old == null || old.kind != Session.Kind.WIFI) {
            throw new ApiError(401, "INVALID_TOKEN", "The refresh token cannot be used");
        }
        old.revoked = true;
        return Res.json(accessToken(state.issue(Session.Kind.WIFI, old.utility, null, old.wifiSubscriber)));
    }

    private Res subscriber(Req r) {
        JsonObject s = r.session.wifiSubscriber;
        JsonArray cpes = new JsonArray();
        for (JsonObject c : Json.objs(Json.arr(s, "cpes"))) {
            cpes.add(Json.o("cpeId", Json.str(c, "cpeId"), "model", Json.str(c, "model"), "serialNumber",
                    Json.str(c, "serialNumber"), "status", status(c), "connectedDeviceCount", Json.arr(c, "connectedDevices").size()));
        }
        return Res.json(Json.o("subscriberId", Json.str(s, "subscriberId"), "name", Json.str(s, "name"),
                "email", Json.str(s, "email"), "domain", Json.str(s, "domain"), "cpes", cpes));
    }

    /** The gateway's status: OFFLINE while a reboot is under way, else as stored. */
    private String status(JsonObject cpe) {
        return state.now() < Json.lng(cpe, "rebootingUntil", 0) ? "OFFLINE" : Json.str(cpe, "status");
    }

    private static boolean upgrading(JsonObject cpe) {
        return Json.bool(cpe, "firmwareUpgradeInProgress", false);
    }

    private static JsonObject cpe(Req r) {
        JsonObject c = Json.find(Json.arr(r.session.wifiSubscriber, "cpes"), x -> r.p("cpe").equals(Json.str(x, "cpeId")));
        if (c == null) {
            throw ApiError.notFound("No equipment " + r.p("cpe") + " for this subscriber");
        }
        return c;
    }

    private static JsonObject device(JsonObject cpe, String mac) {
        JsonObject d = mac == null ? null
                : Json.find(Json.arr(cpe, "connectedDevices"), x -> mac.equalsIgnoreCase(Json.str(x, "macAddress")));
        if (d == null) {
            throw ApiError.notFound("No connected device " + mac);
        }
        return d;
    }

    private Res cached(Req r) {
        JsonObject c = cpe(r);
        return Res.json(Json.o("cpeId", Json.str(c, "cpeId"), "lastUpdated", state.now(),
                "connectedDevices", Json.arr(c, "connectedDevices").deepCopy(),
                "deviceOptions", Json.obj(c, "deviceOptions").deepCopy(), "alerts", Json.arr(c, "alerts").deepCopy()));
    }

    private Res configuration(Req r) {
        JsonObject c = cpe(r);
        JsonObject v = Json.obj(c, "configuration").deepCopy();
        Json.copy(c, v, "cpeId", "model", "serialNumber", "firmwareVersion", "lastRebootTime");
        v.addProperty("status", status(c));
        return Res.json(v);
    }

    /**
     * Starts a task; the answer is a pollable response {taskResultInfo: {taskId, pollIntervalMs}}.
     * A null [resultData] is a task the gateway fails.
     */
    private Res task(Req r, JsonObject cpe, String action, JsonObject resultData) {
        String id = "T" + state.nextId();
        state.putTask(id, Json.o("taskId", id, "action", action, "cpeId", Json.str(cpe, "cpeId"),
                "subscriberId", Json.str(r.session.wifiSubscriber, "subscriberId"),
                "readyAt", state.now() + POLL_INTERVAL_MS, "resultData", resultData));
        return Res.json(Json.o("taskResultInfo", Json.o("taskId", id, "pollIntervalMs", POLL_INTERVAL_MS)));
    }

    /** Body {"deviceOptions": {name: value}}: each name must exist and keep its JSON type. */
    private Res deviceOptions(Req r) {
        JsonObject c = cpe(r);
        JsonObject given = Json.obj(r.jsonObject(), "deviceOptions");
        JsonObject current = Json.obj(c, "deviceOptions");
        if (given == null || given.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "deviceOptions is required");
        }
        for (Map.Entry<String, JsonElement> e : given.entrySet()) {
            JsonElement old = current.get(e.getKey());
            boolean sameType = old != null && old.isJsonPrimitive() && e.getValue().isJsonPrimitive()
                    && old.getAsJsonPrimitive().isBoolean() == e.getValue().getAsJsonPrimitive().isBoolean()
                    && old.getAsJsonPrimitive().isNumber() == e.getValue().getAsJsonPrimitive().isNumber();
            if (!sameType) {
                throw ApiError.badRequest("VALIDATION_ERROR", "Unknown option or wrong type: " + e.getKey());
            }
        }
        if (upgrading(c)) {
            return task(r, c, "liveUpdate", null);
        }
        given.entrySet().forEach(e -> current.add(e.getKey(), e.getValue().deepCopy()));
        return task(r, c, "liveUpdate", Json.o("deviceOptions", current.deepCopy()));
    }

    private Res updateDevices(Req r) {
        JsonObject c = cpe(r);
        JsonArray given = r.jsonArray();
        for (JsonObject g : Json.objs(given)) {
            device(c, Json.str(g, "macAddress"));
        }
        for (JsonObject g : Json.objs(given)) {
            Json.copy(g, device(c, Json.str(g, "macAddress")), "friendlyName", "deviceType", "hidden");
        }
        return Res.json(Json.o("cpeId", Json.str(c, "cpeId"), "updatedCount", given.size(),
                "connectedDevices", Json.arr(c, "connectedDevices").deepCopy()));
    }

    private Res pause(Req r) {
        JsonObject c = cpe(r);
        if (!r.p("flag").matches("true|false")) {
            throw ApiError.badRequest("INVALID_PARAMS", "The pause flag must be true or false");
        }
        boolean paused = Boolean.parseBoolean(r.p("flag"));
        JsonArray macs = r.jsonArray();
        if (macs.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "No device named");
        }
        for (JsonElement mac : macs) {
            device(c, mac.getAsString());
        }
        if (upgrading(c)) {
            return task(r, c, "pause", null);
        }
        for (JsonElement mac : macs) {
            device(c, mac.getAsString()).addProperty("paused", paused);
        }
        return task(r, c, "pause", Json.o("macAddresses", macs, "paused", paused));
    }

    private Res bedtime(Req r) {
        JsonObject c = cpe(r);
        JsonArray items = r.jsonArray();
        for (JsonObject it : Json.objs(items)) {
            device(c, Json.str(it, "macAddress"));
            for (String k : new String[]{"startTime", "endTime"}) {
                if (Json.bool(it, "enabled", false) && (Json.str(it, k) == null || !Json.str(it, k).matches("([01]\\d|2[0-3]):[0-5]\\d"))) {
                    throw ApiError.badRequest("VALIDATION_ERROR", k + " must be HH:mm");
                }
            }
        }
        if (upgrading(c)) {
            return task(r, c, "bedtimePCSettings", null);
        }
        for (JsonObject it : Json.objs(items)) {
            device(c, Json.str(it, "macAddress")).add("bedtime", it.deepCopy());
        }
        return task(r, c, "bedtimePCSettings", Json.o("bedtimeSettings", items));
    }

    private Res reboot(Req r) {
        JsonObject c = cpe(r);
        long delay = r.q("interval") == null ? 0 : number(r.q("interval"), "interval");
        if (upgrading(c)) {
            return task(r, c, "reboot", null);
        }
        c.addProperty("lastRebootTime", state.now() + delay * 1000);
        c.addProperty("rebootingUntil", state.now() + delay * 1000 + POLL_INTERVAL_MS);
        return task(r, c, "reboot", Json.o("cpeId", Json.str(c, "cpeId"), "rebootTime", state.now() + delay * 1000));
    }

    /** Runs the script of one of the equipment's alerts; the alert is then cleared. */
    private Res alertAction(Req r) {
        JsonObject c = cpe(r);
        String script = Json.str(r.jsonObject(), "script");
        JsonObject alert = Json.find(Json.arr(c, "alerts"), a -> script != null && script.equals(Json.str(a, "script")));
        if (alert == null) {
            throw ApiError.badRequest("VALIDATION_ERROR", "No alert of this equipment has the script " + script);
        }
        if (upgrading(c)) {
            return task(r, c, "alert", null);
        }
        Json.arr(c, "alerts").remove(alert);
        return task(r, c, "alert", Json.o("alertId", Json.str(alert, "alertId"), "resolved", true));
    }

    private Res speedTest(Req r, String direction) {
        JsonObject c = cpe(r);
        if (upgrading(c)) {
            return task(r, c, direction, null);
        }
        double plan = Json.obj(c, "plan").get(direction + "Mbps").getAsDouble();
        double factor = 0.85 + Math.floorMod((direction + state.now()).hashCode(), 13) / 100.0;
        BigDecimal speed = BigDecimal.valueOf(plan * factor).setScale(2, RoundingMode.HALF_UP);
        return task(r, c, direction, Json.o(direction + "Speed", speed));
    }

    private Res poll(Req r) {
        JsonObject t = state.tasks.get(r.p("taskId"));
        if (t == null || !Json.str(r.session.wifiSubscriber, "subscriberId").equals(Json.str(t, "subscriberId"))) {
            throw ApiError.notFound("No task " + r.p("taskId"));
        }
        if (!r.p("action").equals(Json.str(t, "action"))) {
            throw ApiError.badRequest("INVALID_PARAMS", "Task " + r.p("taskId") + " is a " + Json.str(t, "action") + " task");
        }
        boolean done = state.now() >= Json.lng(t, "readyAt", 0);
        boolean failed = Json.obj(t, "resultData") == null;
        JsonObject response = !done ? null : failed
                ? Json.o("errorCode", "GATEWAY_BUSY", "message", "The gateway is upgrading its firmware")
                : Json.o("resultData", Json.obj(t, "resultData").deepCopy());
        return Res.json(Json.o("taskId", Json.str(t, "taskId"), "cpeId", Json.str(t, "cpeId"),
                "status", !done ? "IN_PROGRESS" : failed ? "FAILED" : "COMPLETE", "responseObject", response));
    }
}
