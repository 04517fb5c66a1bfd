// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Everything the server knows, in memory: the seed (utilities, members, accounts, ...) as JSON
 * trees, plus sessions, one-time codes, Wi-Fi tasks and recorded analytics. Callers hold the
 * monitor of this object while they read or change it.
 */
final class State {
    static final String DEFAULT_DOMAIN = "kenergycorp";
    static final long DEFAULT_TOKEN_SECONDS = 900;
    /** An access token may be refreshed until this long after it expired. */
    static final long REFRESH_WINDOW_MS = 12 * 3600_000L;
    static final long CODE_LIFETIME_MS = 10 * 60_000L;
    private static final int MAX_SESSIONS = 2_000;
    private static final int MAX_TASKS = 500;
    private static final int MAX_EVENTS = 5_000;

    /** An issued access token and what it opens. */
    static final class Session {
        enum Kind { MEMBER, SUPPORT, WIFI }

        final Kind kind;
        final String accessToken;
        final String refreshToken;
        final long expiresAt;
        final JsonObject utility;
        final JsonObject member;
        final JsonObject wifiSubscriber;
        boolean revoked;

        Session(Kind kind, String accessToken, String refreshToken, long expiresAt,
                JsonObject utility, JsonObject member, JsonObject wifiSubscriber) {
            this.kind = kind;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
            this.utility = utility;
            this.member = member;
            this.wifiSubscriber = wifiSubscriber;
        }
    }

    private record Code(String value, long expiresAt) {
    }

    final JsonObject seed;
    final long tokenSeconds;
    final ZoneId zone;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<JsonObject, Code> twoFactorCodes = new IdentityHashMap<>();
    private final Map<JsonObject, Code> contactCodes = new IdentityHashMap<>();
    private final Map<String, JsonObject> supportCodes = new HashMap<>();
    final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    final List<JsonObject> analytics = new ArrayList<>();
    private long nextId = 900_000;
    /** How many days the utility's date is ahead of the clock's ({@link StandInServer#moveDate}). */
    long daysMoved;

    private State(JsonObject seed, long tokenSeconds) {
        this.seed = seed;
        this.tokenSeconds = tokenSeconds;
        JsonObject cfg = Json.obj(utility(DEFAULT_DOMAIN), "configuration");
        String tz = Json.str(Json.obj(cfg, "consumerGlobalInformation"), "timeZone");
        this.zone = ZoneId.of(tz == null ? "America/Chicago" : tz);
        utilities().forEach(this::inherit);
        resolveDates(seed, LocalDate.now(zone));
    }

    /**
     * A utility with "sameAs" takes a copy of what that utility holds and it does not (its members,
     * accounts and customers are its own); its configuration, settings and settings by type are
     * the other's with its own values over them.
     */
    private void inherit(JsonObject u) {
        JsonObject base = Json.str(u, "sameAs") == null ? null : utility(Json.str(u, "sameAs"));
        if (base == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : base.entrySet()) {
            if (!u.has(e.getKey()) && !Set.of("domain", "members", "accounts", "customers").contains(e.getKey())) {
                u.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        u.add("configuration", over(Json.obj(base, "configuration"), Json.obj(u, "configuration")));
        Json.obj(u, "configuration").add("settings",
                over(Json.obj(Json.obj(base, "configuration"), "settings"), Json.obj(Json.obj(u, "configuration"), "settings")));
        u.add("settingsByType", over(Json.obj(base, "settingsByType"), Json.obj(u, "settingsByType")));
    }

    /** A copy of [base] with the keys of [own] put over it. */
    private static JsonObject over(JsonObject base, JsonObject own) {
        JsonObject out = base == null ? new JsonObject() : base.deepCopy();
        if (own != null) {
            own.entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        }
        return out;
    }

    /** Reads the seed file from the class path. */
    static State load(long tokenSeconds) {
        try (InputStream in = State.class.getResourceAsStream("/standin-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin-seed.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new State(JsonParser.parseReader(reader).getAsJsonObject(), tokenSeconds);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed", e);
        }
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("(millis:)?today([+-]\\d+)?");

    /**
     * Seed dates are written relative to the day the server starts: "today-30" becomes an ISO
     * date, "millis:today-30" the epoch milliseconds of that day's noon in the utility's zone.
     */
    private void resolveDates(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                JsonElement r = resolved(v, today);
                if (r != null) {
                    en.setValue(r);
                } else {
                    resolveDates(v, today);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement r = resolved(a.get(i), today);
                if (r != null) {
                    a.set(i, r);
                } else {
                    resolveDates(a.get(i), today);
                }
            }
        }
    }

    private JsonElement resolved(JsonElement v, LocalDate today) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
            return null;
        }
        Matcher m = RELATIVE_DATE.matcher(v.getAsString());
        if (!m.matches()) {
            return null;
        }
        LocalDate d = today.plusDays(m.group(2) == null ? 0 : Long.parseLong(m.group(2)));
        if (m.group(1) != null) {
            return new JsonPrimitive(d.atTime(12, 0).atZone(zone).toInstant().toEpochMilli());
        }
        return new JsonPrimitive(d.toString());
    }

    LocalDate today() {
        return LocalDate.now(zone).plusDays(daysMoved);
    }

    long now() {
        return System.currentTimeMillis();
    }

    long nextId() {
        return ++nextId;
    }

    // ---- lookups ----

    List<JsonObject> utilities() {
        return Json.objs(Json.arr(seed, "utilities"));
    }

    JsonObject utility(String domain) {
        return Json.find(Json.arr(seed, "utilities"), u -> u.get("domain").getAsString().equalsIgnoreCase(domain));
    }

    /**
     * The utility a request is about: the session's; else the "domain" query parameter; else the
     * first label of the Host header when it names a utility; else the default utility.
     */
    JsonObject utilityFor(Http.Req r) {
        if (r.session != null) {
            return r.session.utility;
        }
        String d = r.q("domain");
        if (d != null && !d.isBlank()) {
            JsonObject u = utility(d);
            if (u == null) {
                throw Http.ApiError.notFound("No utility with domain '" + d + "'");
            }
            return u;
        }
        String host = r.header("Host");
        if (host != null && host.contains(".")) {
            JsonObject u = utility(host.substring(0, host.indexOf('.')));
            if (u != null) {
                return u;
            }
        }
        return utility(DEFAULT_DOMAIN);
    }

    JsonObject member(JsonObject utility, String username) {
        if (username == null) {
            return null;
        }
        return Json.find(Json.arr(utility, "members"), m -> username.trim().equalsIgnoreCase(Json.str(m, "username")));
    }

    JsonObject account(JsonObject utility, long acctNbr) {
        return Json.find(Json.arr(utility, "accounts"), a -> acctNbr(a) == acctNbr);
    }

    static long acctNbr(JsonObject account) {
        return Json.obj(Json.obj(account, "summary"), "id").get("acctNbr").getAsLong();
    }

    static long custNbr(JsonObject account) {
        return Json.obj(Json.obj(account, "summary"), "id").get("custNbr").getAsLong();
    }

    JsonObject customer(JsonObject utility, long custNbr) {
        return Json.find(Json.arr(utility, "customers"), c -> Json.lng(c, "custNbr", -1) == custNbr);
    }

    static boolean owns(JsonObject member, long acctNbr) {
        for (JsonElement e : Json.arr(member, "accounts")) {
            if (e.getAsLong() == acctNbr) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> accountsOf(JsonObject utility, JsonObject member) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arr(member, "accounts")) {
            JsonObject a = account(utility, e.getAsLong());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    /** Finds a member by username across utilities (for the read-only view). */
    JsonObject anyMember(String username) {
        for (JsonObject u : utilities()) {
            JsonObject m = member(u, username);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    JsonObject anyAccount(long acctNbr) {
        for (JsonObject u : utilities()) {
            JsonObject a = account(u, acctNbr);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    // ---- sessions ----

    Session issue(Session.Kind kind, JsonObject utility, JsonObject member, JsonObject wifiSubscriber) {
        prune();
        Session s = new Session(kind, token(), token(), now() + tokenSeconds * 1000, utility, member, wifiSubscriber);
        sessions.put(s.accessToken, s);
        return s;
    }

    /** The live session of an access token, or null when unknown, revoked or expired. */
    Session live(String accessToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        return s == null || s.revoked || s.expiresAt <= now() ? null : s;
    }

    /** A session that may still be refreshed, found by its access or refresh token. */
    Session refreshable(String token, boolean byRefreshToken) {
        if (token == null) {
            return null;
        }
        for (Session s : sessions.values()) {
            String t = byRefreshToken ? s.refreshToken : s.accessToken;
            if (t.equals(token)) {
                return s.revoked || s.expiresAt + REFRESH_WINDOW_MS <= now() ? null : s;
            }
        }
        return null;
    }

    /** Ends every session of a member (after a password change or removal). */
    void revokeAll(JsonObject member) {
        sessions.values().forEach(s -> {
            if (s.member == member) {
                s.revoked = true;
            }
        });
    }

    private void prune() {
        long cutoff = now() - REFRESH_WINDOW_MS;
        sessions.values().removeIf(s -> s.revoked || s.expiresAt < cutoff);
        Iterator<String> it = sessions.keySet().iterator();
        while (sessions.size() >= MAX_SESSIONS && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String supportCode(JsonObject utility) {
        String code = token();
        if (supportCodes.size() > 100) {
            supportCodes.clear();
        }
        supportCodes.put(code, utility);
        return code;
    }

    JsonObject takeSupportCode(String code) {
        return code == null ? null : supportCodes.remove(code);
    }

    // ---- one-time codes ----

    private String sixDigits() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    /** Issues a new two-factor code for the member (replacing any earlier one). */
    String issueTwoFactorCode(JsonObject member) {
        String c = sixDigits();
        twoFactorCodes.put(member, new Code(c, now() + CODE_LIFETIME_MS));
        return c;
    }

    String pendingTwoFactorCode(JsonObject member) {
        Code c = twoFactorCodes.get(member);
        return c == null || c.expiresAt <= now() ? null : c.value;
    }

    /**
     * Checks a two-factor code: the member's authenticator (TOTP) code when that is the method,
     * else the last issued code, which is used up on success.
     */
    boolean checkTwoFactorCode(JsonObject member, String code) {
        if (code == null || code.isBlank()) {
            return false;
        }
        JsonObject tf = Json.obj(member, "twoFactor");
        if ("TOTP".equals(Json.str(tf, "method")) && Json.str(member, "totpKey") != null) {
            return checkTotp(Json.str(member, "totpKey"), code.trim());
        }
        return takeIssuedCode(member, code);
    }

    /** True when the code is the member's last issued one (not expired); the code is then used up. */
    boolean takeIssuedCode(JsonObject member, String code) {
        String pending = pendingTwoFactorCode(member);
        if (pending != null && code != null && pending.equals(code.trim())) {
            twoFactorCodes.remove(member);
            return true;
        }
        return false;
    }

    String issueContactCode(JsonObject member) {
        String c = sixDigits();
        contactCodes.put(member, new Code(c, now() + CODE_LIFETIME_MS));
        return c;
    }

    String pendingContactCode(JsonObject member) {
        Code c = contactCodes.get(member);
        return c == null || c.expiresAt <= now() ? null : c.value;
    }

    void clearContactCode(JsonObject member) {
        contactCodes.remove(member);
    }

    // ---- authenticator codes (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits) ----

    String newTotpKey() {
        byte[] b = new byte[10];
        random.nextBytes(b);
        return base32(b);
    }

    boolean checkTotp(String base32Key, String code) {
        long step = now() / 30_000;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(base32Key, s).equals(code)) {
                return true;
            }
        }
        return false;
    }

    String currentTotp(String base32Key) {
        return totp(base32Key, now() / 30_000);
    }

    private static String totp(String base32Key, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(unbase32(base32Key), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format(Locale.ROOT, "%06d", bin % 1_000_000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private static String base32(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(B32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            sb.append(B32.charAt((buffer << (5 - bits)) & 31));
        }
        return sb.toString();
    }

    private static byte[] unbase32(String s) {
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8 + 1);
        int buffer = 0;
        int bits = 0;
        for (char c : s.toUpperCase(Locale.ROOT).replace("=", "").toCharArray()) {
            int v = B32.indexOf(c);
            if (v < 0) {
                continue;
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        byte[] b = new byte[out.position()];
        out.flip().get(b);
        return b;
    }

    // ---- bounded records ----

    void putTask(String id, JsonObject task) {
        Iterator<String> it = tasks.keySet().iterator();
        while (tasks.size() >= MAX_TASKS && it.hasNext()) {
            it.next();
            it.remove();
        }
        tasks.put(id, task);
    }

    void recordEvent(JsonObject event) {
        if (analytics.size() >= MAX_EVENTS) {
            analytics.remove(0);
        }
        analytics.add(event);
    }
}
