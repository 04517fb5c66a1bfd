// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

/** What the handler groups share: the state and the lookups that check the caller's rights. */
abstract class Api {
    final State state;

    Api(State state) {
        this.state = state;
    }

    abstract void register(Http.Router router);

    JsonObject util(Http.Req r) {
        return state.utilityFor(r);
    }

    static JsonObject config(JsonObject utility) {
        JsonObject c = Json.obj(utility, "configuration");
        if (c == null) {
            throw Http.ApiError.notFound("The utility has no configuration");
        }
        return c;
    }

    static JsonObject settings(JsonObject utility) {
        JsonObject s = Json.obj(config(utility), "settings");
        return s == null ? new JsonObject() : s;
    }

    /**
     * The member a secured call acts for: the session's member; for a support session, the member
     * named by one of the query parameters emailAddress, email, username, user or userId.
     */
    JsonObject me(Http.Req r) {
        if (r.session == null) {
            throw Http.ApiError.unauthorized("Authorization is required");
        }
        if (r.session.member != null) {
            return r.session.member;
        }
        for (String k : List.of("emailAddress", "email", "username", "user", "userId")) {
            if (r.q(k) != null) {
                return named(r, r.q(k));
            }
        }
        throw Http.ApiError.badRequest("INVALID_PARAMS", "A support session must name the member");
    }

    /** The member named in the request, who must be the caller (support sessions may name anyone). */
    JsonObject named(Http.Req r, String username) {
        JsonObject utility = util(r);
        JsonObject m = state.member(utility, username);
        if (r.session != null && r.session.member != null) {
            if (m != r.session.member) {
                throw Http.ApiError.forbidden("The signed-in member may only act for themself");
            }
            return m;
        }
        if (m == null) {
            throw Http.ApiError.notFound("No member '" + username + "'");
        }
        return m;
    }

    /** One of the caller's accounts (404 when unknown or not theirs). */
    JsonObject ownAccount(Http.Req r, long acctNbr) {
        JsonObject m = me(r);
        JsonObject a = state.account(util(r), acctNbr);
        if (a == null || !State.owns(m, acctNbr)) {
            throw Http.ApiError.notFound("No account " + acctNbr + " for this member");
        }
        return a;
    }

    JsonObject ownAccount(Http.Req r, String acctNbr) {
        return ownAccount(r, number(acctNbr, "account number"));
    }

    static long number(String s, String what) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw Http.ApiError.badRequest("INVALID_PARAMS", "Not a valid " + what + ": '" + s + "'");
        }
    }

    static BigDecimal amount(String s, String what) {
        try {
            return new BigDecimal(s.trim()).setScale(2, java.math.RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw Http.ApiError.badRequest("INVALID_PARAMS", "Not a valid " + what + ": '" + s + "'");
        }
    }

    static JsonObject summary(JsonObject account) {
        return Json.obj(account, "summary");
    }

    static BigDecimal balance(JsonObject account) {
        BigDecimal b = Json.money(summary(account), "totalAmtDue");
        return b == null ? BigDecimal.ZERO.setScale(2) : b;
    }

    static void setBalance(JsonObject account, BigDecimal b) {
        summary(account).addProperty("totalAmtDue", b.setScale(2, java.math.RoundingMode.HALF_UP));
    }

    /** GenericStatus answer {status, message}. */
    static Http.Res status(String status, String message) {
        return Http.Res.json(Json.o("status", status, "message", message));
    }
}
