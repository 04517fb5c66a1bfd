// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in backend: one HTTP server on 127.0.0.1, state in memory, seeded from
 * {@code standin-seed.json}. It serves the app's calls under {@code /services/...} (the Wi-Fi
 * calls under {@code /services/uss/...}), the document files under {@code /secured/vault/...},
 * the analytics collector at {@code /mp/collect}; {@code stubs/README.md} lists every endpoint.
 */
public final class StandInServer {
    private static final int MAX_BODY = 8 * 1024 * 1024;

    private final HttpServer server;
    private final ExecutorService pool;
    private final State state;
    private final Http.Router router = new Http.Router();

    private StandInServer(int port, long tokenSeconds) throws IOException {
        state = State.load(tokenSeconds);
        new AuthApi(state).register(router);
        new CoopApi(state).register(router);
        new MemberApi(state).register(router);
        new BillingApi(state).register(router);
        new PrepaidApi(state).register(router);
        new ServiceApi(state).register(router);
        new WifiApi(state).register(router);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 50);
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. Access tokens live 15 minutes. */
    public static StandInServer start(int port) {
        return start(port, State.DEFAULT_TOKEN_SECONDS);
    }

    /** As {@link #start(int)}, with the access-token lifetime in seconds (tests of expiry use a short one). */
    public static StandInServer start(int port, long tokenLifetimeSeconds) {
        try {
            return new StandInServer(port, tokenLifetimeSeconds);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the app's cloud setting takes. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** A read-only view of the state, for tests that check an effect. */
    public StateView state() {
        return new StateView(state);
    }

    /** Sets a number in the utility's configuration, as its administrator would (tests of a configured rule). */
    public void configure(String domain, String field, Number value) {
        synchronized (state) {
            Json.obj(state.utility(domain), "configuration").addProperty(field, value);
        }
    }

    /** Moves the utility's date on by that many days: scheduled payments that fall due are paid when billing is next read. */
    public void moveDate(long days) {
        synchronized (state) {
            state.daysMoved += days;
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server (argument: port, default 8080) and blocks until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        System.out.println("Stand-in backend listening on http://" + s.address());
        done.await();
    }

    private void serve(HttpExchange ex) throws IOException {
        Http.Res res;
        try {
            String body = readBody(ex.getRequestBody());
            Http.Req req = new Http.Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            res = dispatch(req);
        } catch (Http.ApiError e) {
            res = Http.Res.json(e.http, e.body());
        } catch (RuntimeException e) {
            System.err.println("stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
            res = Http.Res.json(500, Json.o("status", "SERVER_ERROR", "message", String.valueOf(e)));
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        if (res.type != null) {
            ex.getResponseHeaders().add("Content-Type", res.type);
        }
        boolean noBody = res.bytes.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, noBody ? -1 : res.bytes.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.bytes);
            }
        }
        ex.close();
    }

    private Http.Res dispatch(Http.Req req) {
        Object[] found = router.find(req);
        if (found == null) {
            throw Http.ApiError.notFound("Nothing is served at " + req.method + " " + req.path);
        }
        Http.Auth auth = (Http.Auth) found[0];
        Http.Handler handler = (Http.Handler) found[1];
        synchronized (state) {
            authenticate(req, auth);
            return handler.handle(req);
        }
    }

    /** Secured calls need "Authorization: Bearer <access token>" (one route also takes Basic). */
    private void authenticate(Http.Req req, Http.Auth auth) {
        if (auth == Http.Auth.NONE) {
            return;
        }
        String h = req.header("Authorization");
        if (h != null && h.regionMatches(true, 0, "Bearer ", 0, 7)) {
            State.Session s = state.live(h.substring(7).trim());
            boolean fits = s != null && (auth == Http.Auth.WIFI
                    ? s.kind == State.Session.Kind.WIFI : s.kind != State.Session.Kind.WIFI);
            if (fits) {
                req.session = s;
                return;
            }
            throw Http.ApiError.unauthorized("The access token is unknown, expired or of the wrong kind");
        }
        if (h != null && auth == Http.Auth.MEMBER_OR_BASIC && h.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            var utility = state.utilityFor(req);
            var member = state.member(utility, up[0]);
            if (member != null && up.length == 2 && up[1].equals(Json.str(member, "password"))) {
                req.session = new State.Session(State.Session.Kind.MEMBER, "", "", Long.MAX_VALUE, utility, member, null);
                return;
            }
        }
        throw Http.ApiError.unauthorized("Authorization is required");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (out.size() + n > MAX_BODY) {
                throw new Http.ApiError(413, "TOO_LARGE", "The body is larger than " + MAX_BODY + " bytes");
            }
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
