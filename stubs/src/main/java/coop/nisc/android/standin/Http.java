// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request, response, error and router types of the stand-in server. */
final class Http {
    private Http() {
    }

    /** One request, parsed: path segments decoded, matrix parameters split off, query as a multimap. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> matrix;
        final Map<String, List<String>> query;
        final Headers headers;
        final String body;
        final Map<String, String> params = new LinkedHashMap<>();
        State.Session session;

        Req(String method, String rawPath, String rawQuery, Headers headers, String body) {
            this.method = method;
            this.headers = headers;
            this.body = body == null ? "" : body;
            Map<String, String> m = new LinkedHashMap<>();
            StringBuilder p = new StringBuilder();
            for (String seg : rawPath.split("/", -1)) {
                if (p.length() > 0 || !seg.isEmpty()) {
                    p.append('/');
                }
                String[] parts = seg.split(";");
                p.append(parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) {
                        m.put(decode(parts[i].substring(0, eq)), decode(parts[i].substring(eq + 1)));
                    }
                }
            }
            this.path = p.length() == 0 ? "/" : p.toString();
            this.matrix = Collections.unmodifiableMap(m);
            Map<String, List<String>> q = new LinkedHashMap<>();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
                    q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            this.query = q;
        }

        /** The first value of a query parameter, or null. */
        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A query parameter that must be present and non-empty (400 otherwise). */
        String need(String name) {
            String v = q(name);
            if (v == null || v.isBlank()) {
                throw ApiError.badRequest("INVALID_PARAMS", "Missing parameter '" + name + "'");
            }
            return v;
        }

        List<String> qAll(String name) {
            return query.getOrDefault(name, List.of());
        }

        String p(String name) {
            return params.get(name);
        }

        String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }

        /** The body as JSON (400 when it is not JSON). An empty body gives JSON null. */
        JsonElement json() {
            if (body.isBlank()) {
                return com.google.gson.JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(body);
            } catch (JsonParseException e) {
                throw ApiError.badRequest("INVALID_PARAMS", "The body is not JSON");
            }
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw ApiError.badRequest("INVALID_PARAMS", "A JSON object body is required");
            }
            return e.getAsJsonObject();
        }

        com.google.gson.JsonArray jsonArray() {
            JsonElement e = json();
            if (!e.isJsonArray()) {
                throw ApiError.badRequest("INVALID_PARAMS", "A JSON array body is required");
            }
            return e.getAsJsonArray();
        }

        /** The body as a plain string: a JSON string literal is unquoted, anything else is trimmed. */
        String text() {
            String t = body.trim();
            if (t.startsWith("\"")) {
                try {
                    return JsonParser.parseString(t).getAsString();
                } catch (RuntimeException e) {
                    return t;
                }
            }
            return t;
        }

        /** An application/x-www-form-urlencoded body. */
        Map<String, String> form() {
            Map<String, String> f = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    f.put(decodeForm(pair.substring(0, eq)), decodeForm(pair.substring(eq + 1)));
                }
            }
            return f;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        private static String decodeForm(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A response: status, content type and bytes, plus extra headers. */
    static final class Res {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Res json(JsonElement e) {
            return json(200, e);
        }

        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json; charset=utf-8", Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Res bool(boolean b) {
            return json(new JsonPrimitive(b));
        }

        static Res string(String s) {
            return json(new JsonPrimitive(s));
        }

        static Res number(long n) {
            return json(new JsonPrimitive(n));
        }

        static Res empty() {
            return new Res(204, null, new byte[0]);
        }

        static Res bytes(String type, byte[] bytes) {
            return new Res(200, type, bytes);
        }

        static Res redirect(String location) {
            Res r = new Res(302, null, new byte[0]);
            r.headers.put("Location", location);
            return r;
        }
    }

    /** An error answer: HTTP status plus a JSON body {status, message}. */
    static final class ApiError extends RuntimeException {
        final int http;
        final String status;

        ApiError(int http, String status, String message) {
            super(message);
            this.http = http;
            this.status = status;
        }

        static ApiError badRequest(String status, String message) {
            return new ApiError(400, status, message);
        }

        static ApiError notFound(String message) {
            return new ApiError(404, "NOT_FOUND", message);
        }

        static ApiError unauthorized(String message) {
            return new ApiError(401, "UNAUTHORIZED", message);
        }

        static ApiError forbidden(String message) {
            return new ApiError(403, "FORBIDDEN", message);
        }

        JsonObject body() {
            return Json.o("status", status, "message", getMessage());
        }
    }

    interface Handler {
        Res handle(Req r);
    }

    /** What a route needs from the caller. */
    enum Auth { NONE, MEMBER, MEMBER_OR_BASIC, WIFI }

    /** Routes are matched in the order they were added; "{name}" matches one path segment. */
    static final class Router {
        private record Route(String method, Pattern pattern, List<String> names, Auth auth, Handler handler) {
        }

        private final List<Route> routes = new ArrayList<>();

        void add(String method, String template, Handler h) {
            Auth auth = template.startsWith("/services/uss/") ? Auth.WIFI
                    : template.contains("/secured/") ? Auth.MEMBER : Auth.NONE;
            add(method, template, auth, h);
        }

        void add(String method, String template, Auth auth, Handler h) {
            List<String> names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{([a-zA-Z]+)}").matcher(template);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(template.substring(last))).append("/?");
            routes.add(new Route(method, Pattern.compile(re.toString()), names, auth, h));
        }

        /** Finds the route; fills the request's path parameters. Null when no path matches. */
        Object[] find(Req r) {
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(r.method)) {
                    continue;
                }
                for (int i = 0; i < route.names.size(); i++) {
                    r.params.put(route.names.get(i), URLDecoder.decode(
                            m.group(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                }
                return new Object[]{route.auth, route.handler};
            }
            if (pathKnown) {
                throw new ApiError(405, "METHOD_NOT_ALLOWED", r.method + " is not served on " + r.path);
            }
            return null;
        }
    }
}
