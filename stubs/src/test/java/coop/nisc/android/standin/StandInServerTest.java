// Stand-in for the utility's backend, used for runs and tests of the app: a short check of the stand-in itself.
package coop.nisc.android.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StandInServerTest {
    private static final String CASEY = "casey.wong@example.com";
    private StandInServer server;
    private final HttpClient http = HttpClient.newHttpClient();

    @Before
    public void start() {
        server = StandInServer.start(0, 2);
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpResponse<String> call(String method, String path, String token, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://" + server.address() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private JsonObject json(HttpResponse<String> r) {
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    private String loginCasey() throws Exception {
        String creds = "{\"username\":\"" + CASEY + "\",\"password\":\"Secure#Pass9\"";
        assertEquals("TWO_FACTOR_INVALID", json(call("POST", "/services/oauth/login", null, creds + "}")).get("status").getAsString());
        String code = server.state().twoFactorCode(CASEY);
        JsonObject ok = json(call("POST", "/services/oauth/login", null, creds + ",\"twoFactorCode\":\"" + code + "\"}"));
        assertEquals("SUCCESS", ok.get("status").getAsString());
        return ok.getAsJsonObject("oAuthLoginResponse").get("accessToken").getAsString();
    }

    @Test
    public void twoFactorLoginThenPaymentLowersBalance() throws Exception {
        assertEquals(401, call("POST", "/services/oauth/login", null, "{\"username\":\"" + CASEY + "\",\"password\":\"x\"}").statusCode());
        String token = loginCasey();
        assertEquals(401, call("GET", "/services/secured/accounts?emailAddress=" + CASEY, null, null).statusCode());
        assertEquals(200, call("GET", "/services/secured/accounts?emailAddress=" + CASEY, token, null).statusCode());
        String pay = "{\"payments\":[{\"accountNbr\":100410,\"amount\":\"20.00\",\"gatewayRecordId\":\"GR1003\",\"creditCardCode\":\"123\"}]}";
        assertEquals(200, call("POST", "/services/secured/payments/group", token, pay).statusCode());
        assertEquals(new BigDecimal("76.15"), server.state().balance(100410));
        assertEquals(404, call("GET", "/services/secured/billing/summaries?acctNbr=100234", token, null).statusCode());
    }

    @Test
    public void tokensExpireAndRefresh() throws Exception {
        String token = loginCasey();
        Thread.sleep(2100);
        assertEquals(401, call("GET", "/services/secured/alerts", token, null).statusCode());
        JsonObject fresh = json(call("POST", "/services/oauth/refresh", null, "{\"accessToken\":\"" + token + "\"}"));
        assertEquals(200, call("GET", "/services/secured/alerts", fresh.get("accessToken").getAsString(), null).statusCode());
    }

    @Test
    public void ticketIsNumberedAndDeletedMethodIsGone() throws Exception {
        JsonObject login = json(call("POST", "/services/oauth/login", null,
                "{\"username\":\"jordan.miller@example.com\",\"password\":\"Kenergy#2024\"}"));
        String token = login.getAsJsonObject("oAuthLoginResponse").get("accessToken").getAsString();
        String ticket = "{\"acctNbr\":\"300871\",\"srvType\":\"I\",\"subRptCd\":\"NOINT\",\"requestCallBackSw\":\"false\"}";
        long nbr = Long.parseLong(call("PUT", "/services/secured/troubleTicket/add", token, ticket).body());
        assertEquals("OPEN", server.state().ticket(nbr).get("status").getAsString());
        assertEquals(400, call("PUT", "/services/secured/troubleTicket/add", token, ticket).statusCode());
        assertEquals(400, call("DELETE", "/services/secured/payments/methods/GR1001", token, null).statusCode());
        assertEquals(200, call("DELETE", "/services/secured/payments/scheduled/700001", token, null).statusCode());
        assertEquals(200, call("DELETE", "/services/secured/payments/methods/GR1001", token, null).statusCode());
        assertNull(server.state().paymentMethods("jordan.miller@example.com").stream()
                .filter(m -> "GR1001".equals(m.get("gatewayRecordId").getAsString())).findAny().orElse(null));
        assertNotNull(server.state().member("jordan.miller@example.com"));
    }
}
