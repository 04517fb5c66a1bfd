// Stand-in for the utility's backend, used for runs and tests of the app (not the real service).
package coop.nisc.android.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import coop.nisc.android.standin.Http.ApiError;
import coop.nisc.android.standin.Http.Req;
import coop.nisc.android.standin.Http.Res;
import coop.nisc.android.standin.State.Session;

/** Log-in, tokens, two-factor codes, registration and passwords. */
final class AuthApi extends Api {
    AuthApi(State state) {
        super(state);
    }

    @Override
    void register(Http.Router r) {
        r.add("POST", "/services/oauth/login", this::login);
        r.add("POST", "/services/oauth/refresh", this::refresh);
        r.add("GET", "/api/authserver/oauth/authorize", this::supportAuthorize);
        r.add("POST", "/services/support-login/token", this::supportToken);
        r.add("POST", "/services/support-login/refresh", this::supportRefresh);

        r.add("POST", "/services/secured/two-factor/save", this::saveTwoFactorContact);
        r.add("POST", "/services/two-factor/code/verify", this::verifyTwoFactorContact);
        r.add("POST", "/services/two-factor/send", this::sendCode);
        r.add("GET", "/services/secured/two-factor", this::getTwoFactorContact);
        r.add("DELETE", "/services/secured/two-factor", this::deleteTwoFactorContact);
        r.add("POST", "/services/secured/two-factor/saveAndVerify", this::saveAndVerifyTotp);
        r.add("GET", "/services/secured/two-factor/totp/key", this::totpKey);
        r.add("GET", "/services/two-factor", this::requiresTwoFactor);
        r.add("GET", "/services/two-factor/message", this::twoFactorMessage);

        r.add("GET", "/services/registration/availableSecurity", this::availableSecurity);
        r.add("POST", "/services/registration", this::registerMember);
        r.add("POST", "/services/registration/oldCredentials", this::registerOldCredentials);
        r.add("PUT", "/services/registration/email", this::recoverEmail);
        r.add("PUT", "/services/registration/password/validateOnly", this::validatePasswordSubmission);
        r.add("PUT", "/services/user-login/reset", this::resetPassword);
        r.add("PUT", "/services/user-login/change-expired", this::changeExpiredPassword);
        r.add("POST", "/services/secured/user-login/change-password", this::changePassword);
        r.add("DELETE", "/services/secured/registration/account/{number}", this::removeAccount);
        r.add("DELETE", "/services/secured/registration/customer/{number}", this::removeCustomer);
        r.add("DELETE", "/services/secured/registration/user/{username}", this::removeUser);
    }

    // ---- log-in and tokens ----

    private Res login(Req r) {
        JsonObject u = util(r);
        JsonObject body = r.jsonObject();
        String username = Json.str(body, "username");
        String password = Json.str(body, "password");
        if (username == null || username.isBlank() || password == null || password.isEmpty()) {
            throw ApiError.badRequest("INVALID_PARAMS", "username and password are required");
        }
        JsonObject m = state.member(u, username);
        if (m == null || !password.equals(Json.str(m, "password"))) {
            JsonObject old = Json.find(Json.arr(u, "members"), x -> {
                JsonObject oc = Json.obj(x, "oldCredentials");
                return oc != null && username.trim().equalsIgnoreCase(Json.str(oc, "username"))
                        && password.equals(Json.str(oc, "password"));
            });
            if (old != null) {
                return Res.json(Json.o("status", "OLD_CREDENTIALS",
                        "message", "These are old credentials; register them to set a new email and password"));
            }
            throw new ApiError(401, "FAILED_LOGIN", "The username or password is incorrect");
        }
        if (twoFactorOn(u, m) && !state.checkTwoFactorCode(m, Json.str(body, "twoFactorCode"))) {
            String given = Json.str(body, "twoFactorCode");
            if (!isTotp(m) && (given == null || given.isBlank() || state.pendingTwoFactorCode(m) == null)) {
                state.issueTwoFactorCode(m);
            }
            return Res.json(Json.o("status", "TWO_FACTOR_INVALID",
                    "twoFactorMethod", Json.str(Json.obj(m, "twoFactor"), "method"),
                    "twoFactorMessage", twoFactorText(m)));
        }
        String pwStatus = Json.str(m, "passwordStatus");
        if (pwStatus != null) {
            return Res.json(Json.o("status", pwStatus, "message", "The password must be changed before signing in",
                    "userDetails", userDetails(u, m)));
        }
        Session s = state.issue(Session.Kind.MEMBER, u, m, null);
        if (Json.obj(m, "profile") != null) {
            Json.obj(m, "profile").addProperty("lastLoginDate", state.now());
        }
        return Res.json(Json.o("status", "SUCCESS", "userDetails", userDetails(u, m), "oAuthLoginResponse", tokens(s)));
    }

    private JsonObject userDetails(JsonObject u, JsonObject m) {
        JsonArray info = new JsonArray();
        for (JsonElement c : Json.arr(m, "customers")) {
            JsonObject cust = state.customer(u, c.getAsLong());
            if (cust != null) {
                info.add(Json.o("name", Json.str(cust, "custName"), "id", Json.str(cust, "custNbr")));
            }
        }
        return Json.o("username", Json.str(m, "username"),
                "paperBills", Json.bool(Json.obj(m, "profile"), "isPaperBillsActionRequired", false),
                "memberInformation", info);
    }

    JsonObject tokens(Session s) {
        String user = s.member != null ? Json.str(s.member, "username") : "support@" + Json.str(s.utility, "domain");
        return Json.o("accessToken", s.accessToken, "refreshToken", s.refreshToken, "tokenType", "Bearer",
                "expiresIn", (s.expiresAt - state.now() + 999) / 1000, "expiresAt", s.expiresAt / 1000,
                "username", user, "primaryUsername", user);
    }

    private Res refresh(Req r) {
        String token = r.body.isBlank() ? null : Json.str(r.jsonObject(), "accessToken");
        if (token == null && r.header("Authorization") != null) {
            token = r.header("Authorization").replaceFirst("(?i)^Bearer\\s+", "");
        }
        Session old = state.refreshable(token, false);
        if (old == null || old.kind != Session.Kind.MEMBER) {
            throw new ApiError(401, "INVALID_TOKEN", "The token cannot be refreshed");
        }
        old.revoked = true;
        return Res.json(tokens(state.issue(Session.Kind.MEMBER, old.utility, old.member, null)));
    }

    private Res supportAuthorize(Req r) {
        if (!"code".equals(r.q("response_type"))) {
            throw ApiError.badRequest("INVALID_PARAMS", "response_type must be 'code'");
        }
        String redirect = r.need("redirect_uri");
        String code = state.supportCode(util(r));
        String sep = redirect.contains("?") ? "&" : "?";
        return Res.redirect(redirect + sep + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8));
    }

    private Res supportToken(Req r) {
        JsonObject u = state.takeSupportCode(Json.str(r.jsonObject(), "authCode"));
        if (u == null) {
            throw new ApiError(401, "INVALID_TOKEN", "The authorization code is unknown or used");
        }
        return Res.json(tokens(state.issue(Session.Kind.SUPPORT, u, null, null)));
    }

    private Res supportRefresh(Req r) {
        Session old = state.refreshable(Json.str(r.jsonObject(), "refreshToken"), true);
        if (old == null || old.kind != Session.Kind.SUPPORT) {
            throw new ApiError(401, "INVALID_TOKEN", "The refresh token cannot be used");
        }
        old.revoked = true;
        return Res.json(tokens(state.issue(Session.Kind.SUPPORT, old.utility, null, null)));
    }

    // ---- two-factor ----

    private boolean twoFactorOn(JsonObject u, JsonObject m) {
        return Json.bool(settings(u), "twoFactorEnabled", false) && Json.bool(Json.obj(m, "twoFactor"), "enabled", false);
    }

    private static boolean isTotp(JsonObject m) {
        return "TOTP".equals(Json.str(Json.obj(m, "twoFactor"), "method"));
    }

    private String twoFactorText(JsonObject m) {
        JsonObject tf = Json.obj(m, "twoFactor");
        if (isTotp(m)) {
            return "Enter the code shown in your authenticator app.";
        }
        String to = Json.str(tf, "contactInfo");
        to = to == null ? Json.str(m, "username") : to;
        return "We sent a verification code to " + mask(to) + ".";
    }

    static String mask(String s) {
        int at = s.indexOf('@');
        if (at > 0) {
            return s.charAt(0) + "***" + s.substring(at);
        }
        String digits = s.replaceAll("\\D", "");
        return "***-***-" + (digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits);
    }

    private JsonObject userParam(Req r) {
        JsonObject m = state.member(util(r), r.need("userId"));
        if (m == null) {
            throw ApiError.notFound("No member '" + r.q("userId") + "'");
        }
        if (r.session != null && r.session.member != null && m != r.session.member) {
            throw ApiError.forbidden("The signed-in member may only act for themself");
        }
        return m;
    }

    private static JsonObject contactBody(Req r) {
        JsonObject c = r.jsonObject();
        String type = Json.str(c, "contactType");
        String info = Json.str(c, "contactInfo");
        if (type == null || info == null || info.isBlank()) {
            throw ApiError.badRequest("INVALID_PARAMS", "contactInfo and contactType are required");
        }
        return c;
    }

    private Res saveTwoFactorContact(Req r) {
        JsonObject m = userParam(r);
        JsonObject c = contactBody(r);
        String type = Json.str(c, "contactType");
        String info = Json.str(c, "contactInfo").trim();
        boolean ok = "EMAIL".equals(type) ? info.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                : "TEXT".equals(type) && info.replaceAll("\\D", "").length() == 10;
        if (!ok) {
            throw ApiError.badRequest("VALIDATION_ERROR", "Not a valid " + type + " contact: " + info);
        }
        m.add("twoFactorPending", Json.o("contactType", type, "contactInfo", info));
        state.issueTwoFactorCode(m);
        return Res.empty();
    }

    private Res verifyTwoFactorContact(Req r) {
        JsonObject m = userParam(r);
        JsonObject pending = Json.obj(m, "twoFactorPending");
        if (!state.takeIssuedCode(m, r.text())) {
            return Res.bool(false);
        }
        if (pending != null) {
            m.add("twoFactor", Json.o("enabled", true, "method", Json.str(pending, "contactType"),
                    "contactInfo", Json.str(pending, "contactInfo")));
            m.remove("twoFactorPending");
        }
        return Res.bool(true);
    }

    private Res sendCode(Req r) {
        JsonObject m = userParam(r);
        if (isTotp(m) && Json.obj(m, "twoFactorPending") == null) {
            throw ApiError.badRequest("INVALID_PARAMS", "Codes of an authenticator app are not sent");
        }
        state.issueTwoFactorCode(m);
        return Res.empty();
    }

    private Res getTwoFactorContact(Req r) {
        JsonObject m = userParam(r);
        JsonObject tf = Json.obj(m, "twoFactor");
        if (!Json.bool(tf, "enabled", false)) {
            return Res.empty();
        }
        return Res.json(Json.o("contactInfo", Json.str(tf, "contactInfo"), "contactType", Json.str(tf, "method")));
    }

    private Res deleteTwoFactorContact(Req r) {
        JsonObject m = r.q("secondaryUserId") != null ? state.member(util(r), r.q("secondaryUserId")) : me(r);
        if (m == null) {
            throw ApiError.notFound("No member '" + r.q("secondaryUserId") + "'");
        }
        JsonObject tf = Json.obj(m, "twoFactor");
        if (!Json.bool(tf, "enabled", false)) {
            throw ApiError.notFound("Two-factor sign-in is not set up for this member");
        }
        JsonElement body = r.json();
        if (body.isJsonObject() && Json.str(body.getAsJsonObject(), "contactType") != null
                && !Json.str(body.getAsJsonObject(), "contactType").equals(Json.str(tf, "method"))) {
            throw ApiError.badRequest("VALIDATION_ERROR", "The contact does not match the one on file");
        }
        m.add("twoFactor", Json.o("enabled", false));
        m.remove("totpKey");
        return Res.empty();
    }

    private Res totpKey(Req r) {
        JsonObject m = me(r);
        String key = state.newTotpKey();
        m.addProperty("totpKeyPending", key);
        return Res.string(key);
    }

    private Res saveAndVerifyTotp(Req r) {
        JsonObject m = userParam(r);
        String key = Json.str(m, "totpKeyPending");
        String code = r.need("verificationCode");
        JsonObject c = r.jsonObject();
        if (key == null || !state.checkTotp(key, code.trim())) {
            return Res.bool(false);
        }
        m.addProperty("totpKey", key);
        m.remove("totpKeyPending");
        m.add("twoFactor", Json.o("enabled", true, "method", "TOTP",
                "contactInfo", Json.str(c, "contactInfo") == null ? "Authenticator app" : Json.str(c, "contactInfo")));
        return Res.bool(true);
    }

    private Res requiresTwoFactor(Req r) {
        return Res.bool(twoFactorOn(util(r), userParam(r)));
    }

    private Res twoFactorMessage(Req r) {
        return Res.string(twoFactorText(userParam(r)));
    }

    // ---- registration ----

    /** The account named by number, with the customer whose last name matches; null when none. */
    private JsonObject[] accountAndCustomer(JsonObject u, String account, String lastName, String systemOfRecord) {
        if (account == null || lastName == null) {
            return null;
        }
        JsonObject a;
        try {
            a = state.account(u, Long.parseLong(account.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (a == null) {
            return null;
        }
        String sor = Json.str(Json.obj(Json.obj(summary(a), "id"), "systemID"), "systemOfRecord");
        if (systemOfRecord != null && !systemOfRecord.isBlank() && !systemOfRecord.equalsIgnoreCase(sor)) {
            return null;
        }
        JsonObject c = state.customer(u, State.custNbr(a));
        if (c == null || !lastName.trim().equalsIgnoreCase(Json.str(c, "lastName"))) {
            return null;
        }
        return new JsonObject[]{a, c};
    }

    private JsonObject ownerOf(JsonObject u, long acctNbr) {
        return Json.find(Json.arr(u, "members"), m -> State.owns(m, acctNbr));
    }

    /** Every answer given must match what the customer has on file, and enough must be given. */
    private boolean verified(JsonObject u, JsonObject customer, JsonObject member, JsonObject verification, boolean lost) {
        if (verification == null) {
            return false;
        }
        JsonObject given = Json.obj(verification, "securityFieldAnswerMap");
        JsonObject onFile = Json.obj(customer, "securityAnswers");
        int matched = 0;
        if (given != null) {
            for (Map.Entry<String, JsonElement> e : given.entrySet()) {
                String expected = Json.str(onFile, e.getKey());
                if (expected == null || !norm(expected).equals(norm(e.getValue().getAsString()))) {
                    return false;
                }
                matched++;
            }
        }
        JsonObject hints = Json.obj(verification, "existingHintQuestionAnswerMap");
        if (hints != null) {
            JsonObject hintsOnFile = Json.obj(member, "hintAnswers");
            for (Map.Entry<String, JsonElement> e : hints.entrySet()) {
                String expected = Json.str(hintsOnFile, e.getKey());
                if (expected == null || !norm(expected).equals(norm(e.getValue().getAsString()))) {
                    return false;
                }
                matched++;
            }
        }
        JsonObject rp = Json.obj(Json.obj(u, "detail"), "registrationParameters");
        long needed = Json.lng(rp, lost ? "lostCredentialsNumberOfSecurityQuestionsRequired" : "numberOfSecurityQuestionsRequired", 1);
        return matched >= Math.max(1, needed);
    }

    private static String norm(String s) {
        return s.replaceAll("[\\s\\-()]", "").toLowerCase();
    }

    /** Null when the password meets the utility's rules, else what is wrong. */
    static String passwordProblem(JsonObject u, String pw) {
        JsonObject rp = Json.obj(Json.obj(u, "detail"), "registrationParameters");
        if (pw == null) {
            return "A password is required";
        }
        long min = Json.lng(rp, "minPasswordLength", 8);
        long max = Json.lng(rp, "maxPasswordLength", 64);
        if (pw.length() < min || pw.length() > max) {
            return "The password must be " + min + " to " + max + " characters long";
        }
        if (pw.chars().filter(Character::isDigit).count() < Json.lng(rp, "minNumericCharacters", 0)) {
            return "The password needs more digits";
        }
        if (pw.chars().filter(Character::isUpperCase).count() < Json.lng(rp, "minUppercaseCharacters", 0)) {
            return "The password needs more capital letters";
        }
        if (pw.chars().filter(ch -> !Character.isLetterOrDigit(ch)).count() < Json.lng(rp, "minSpecialCharacters", 0)) {
            return "The password needs more special characters";
        }
        return null;
    }

    private Res availableSecurity(Req r) {
        JsonObject u = util(r);
        JsonObject[] ac = accountAndCustomer(u, r.need("account"), r.need("lastName"), r.q("systemOfRecord"));
        if (ac == null) {
            throw new ApiError(404, "VALIDATION_ERROR", "No account matches that number and last name");
        }
        String email = r.q("email");
        JsonObject owner = ownerOf(u, State.acctNbr(ac[0]));
        JsonObject rp = Json.obj(Json.obj(u, "detail"), "registrationParameters");
        JsonArray fields = new JsonArray();
        JsonObject onFile = Json.obj(ac[1], "securityAnswers");
        if (onFile != null) {
            onFile.keySet().forEach(fields::add);
        }
        JsonArray hints = new JsonArray();
        JsonObject hintNames = new JsonObject();
        Json.strings(u, "hintQuestions").forEach(q -> hintNames.addProperty(q, q));
        if (owner != null && (email == null || email.equalsIgnoreCase(Json.str(owner, "username")))) {
            JsonObject h = Json.obj(owner, "hintAnswers");
            if (h != null) {
                h.keySet().forEach(hints::add);
                h.keySet().forEach(q -> hintNames.addProperty(q, q));
            }
        }
        return Res.json(Json.o("securityFields", fields, "hintQuestions", hints, "hintQuestionRefMap", hintNames,
                "numberOfSecurityQuestionsRequired", Json.lng(rp, "numberOfSecurityQuestionsRequired", 1),
                "accountRegistered", owner != null));
    }

    private static Res text(String s) {
        return new Res(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private Res registerMember(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        String email = Json.str(b, "email");
        String password = Json.str(b, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null) {
            return text("NOT_REGISTERED");
        }
        JsonObject[] ac = accountAndCustomer(u, Json.str(b, "account"), Json.str(b, "lastName"), r.q("systemOfRecord"));
        if (ac == null) {
            return text("ACCOUNT_NOT_FOUND");
        }
        JsonObject existing = state.member(u, email);
        if (!verified(u, ac[1], existing, Json.obj(b, "securityFieldVerification"), false)) {
            return text("NOT_REGISTERED");
        }
        long acct = State.acctNbr(ac[0]);
        JsonObject owner = ownerOf(u, acct);
        if (owner != null) {
            return text(owner == existing ? "REGISTERED" : "REGISTERED_DIFFERENT_EMAIL");
        }
        if (existing != null) {
            if (!password.equals(Json.str(existing, "password"))) {
                return text("NOT_REGISTERED_EMAIL_IN_USE");
            }
            Json.arr(existing, "accounts").add(acct);
            if (!Json.strings(existing, "customers").contains(Json.str(ac[1], "custNbr"))) {
                Json.arr(existing, "customers").add(State.custNbr(ac[0]));
            }
            return text("REGISTERED");
        }
        if (passwordProblem(u, password) != null) {
            return text("NOT_REGISTERED");
        }
        JsonObject m = Json.o("username", email.trim(), "password", password,
                "firstName", Json.str(ac[1], "firstName"), "lastName", Json.str(ac[1], "lastName"),
                "customers", Json.el(java.util.List.of(State.custNbr(ac[0]))),
                "accounts", Json.el(java.util.List.of(acct)),
                "twoFactor", Json.o("enabled", false),
                "profile", Json.o("registeredOn", state.now(), "isPaperBillsActionRequired", true,
                        "lastViewedCustomPromptVersionMobile", 0, "lastViewedCustomPromptOnMobile", 0));
        storeHintAnswers(m, Json.obj(b, "hintAnswerMap"));
        Json.arr(u, "members").add(m);
        return text("REGISTERED");
    }

    /** Keeps the hint answers a registration sends (question name: answer) on the member. */
    private static void storeHintAnswers(JsonObject m, JsonObject answers) {
        if (answers == null || answers.isEmpty()) {
            return;
        }
        JsonObject h = Json.obj(m, "hintAnswers");
        if (h == null) {
            h = new JsonObject();
            m.add("hintAnswers", h);
        }
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                h.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    private Res registerOldCredentials(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        String oldUser = Json.str(b, "oldUsername");
        String email = Json.str(b, "email");
        String password = Json.str(b, "password");
        String oldPw = Json.str(b, "oldPassword") == null ? password : Json.str(b, "oldPassword");
        if (oldUser == null || oldPw == null || email == null || password == null) {
            return text("NOT_REGISTERED");
        }
        JsonObject m = Json.find(Json.arr(u, "members"), x -> {
            JsonObject oc = Json.obj(x, "oldCredentials");
            return oc != null && oldUser.equalsIgnoreCase(Json.str(oc, "username")) && oldPw.equals(Json.str(oc, "password"));
        });
        if (m == null) {
            return text("ACCOUNT_NOT_FOUND");
        }
        JsonObject other = state.member(u, email);
        if (other != null && other != m) {
            return text("NOT_REGISTERED_EMAIL_IN_USE");
        }
        if (!password.equals(oldPw) && passwordProblem(u, password) != null) {
            return text("NOT_REGISTERED");
        }
        m.addProperty("username", email.trim());
        m.addProperty("password", password);
        m.remove("oldCredentials");
        m.remove("passwordStatus");
        storeHintAnswers(m, Json.obj(b, "hintAnswerMap"));
        return text("REGISTERED");
    }

    private Res recoverEmail(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        if (Json.str(b, "account") == null || Json.str(b, "lastName") == null) {
            return status("INVALID_PARAMS", "account and lastName are required");
        }
        JsonObject[] ac = accountAndCustomer(u, Json.str(b, "account"), Json.str(b, "lastName"), r.q("systemOfRecord"));
        JsonObject owner = ac == null ? null : ownerOf(u, State.acctNbr(ac[0]));
        if (owner == null || !verified(u, ac[1], owner, Json.obj(b, "accountVerificationIdentifier"), true)) {
            return status("VALIDATION_ERROR", "No registered account matches those answers");
        }
        return status("SUCCESS", Json.str(owner, "username"));
    }

    /** The member a password submission is about, when account, last name, email and answers all match. */
    private JsonObject passwordSubject(JsonObject u, Req r, JsonObject b) {
        JsonObject[] ac = accountAndCustomer(u, Json.str(b, "account"), Json.str(b, "lastName"), r.q("systemOfRecord"));
        if (ac == null) {
            return null;
        }
        JsonObject m = state.member(u, Json.str(b, "email"));
        if (m == null || !State.owns(m, State.acctNbr(ac[0]))
                || !verified(u, ac[1], m, Json.obj(b, "securityFieldVerification"), true)) {
            return null;
        }
        return m;
    }

    private Res validatePasswordSubmission(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        if (Json.str(b, "account") == null || Json.str(b, "email") == null) {
            return status("INVALID_PARAMS", "account and email are required");
        }
        return passwordSubject(u, r, b) == null
                ? status("VALIDATION_ERROR", "No registered account matches those answers")
                : status("SUCCESS", "");
    }

    private Res resetPassword(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        JsonObject m = passwordSubject(u, r, b);
        if (m == null) {
            return status("VALIDATION_ERROR", "No registered account matches those answers");
        }
        if (twoFactorOn(u, m) && !state.checkTwoFactorCode(m, Json.str(b, "twoFactorCode"))) {
            return status("VALIDATION_ERROR", "The verification code is not valid");
        }
        String problem = passwordProblem(u, Json.str(b, "newPassword"));
        if (problem != null) {
            return status("INVALID_PARAMS", problem);
        }
        m.addProperty("password", Json.str(b, "newPassword"));
        m.remove("passwordStatus");
        state.revokeAll(m);
        return status("SUCCESS", "");
    }

    private Res changeExpiredPassword(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        JsonObject m = state.member(u, Json.str(b, "userId"));
        if (m == null || !String.valueOf(Json.str(b, "currentPassword")).equals(Json.str(m, "password"))) {
            return status("INVALID_CREDENTIALS", "The username or password is incorrect");
        }
        if (twoFactorOn(u, m) && !state.checkTwoFactorCode(m, Json.str(b, "otpCode"))) {
            return status("TWO_FACTOR_INVALID", "The verification code is not valid");
        }
        return setNewPassword(u, m, Json.str(b, "newPassword"), null);
    }

    private Res changePassword(Req r) {
        JsonObject u = util(r);
        JsonObject b = r.jsonObject();
        JsonObject m = Json.str(b, "userId") == null ? me(r) : named(r, Json.str(b, "userId"));
        if (!String.valueOf(Json.str(b, "currentPassword")).equals(Json.str(m, "password"))) {
            return status("INVALID_PASSWORD", "The current password is incorrect");
        }
        return setNewPassword(u, m, Json.str(b, "newPassword"), r.session);
    }

    private Res setNewPassword(JsonObject u, JsonObject m, String pw, Session keep) {
        if (pw != null && pw.equals(Json.str(m, "password"))) {
            return status("SAME_PASSWORD", "The new password must differ from the current one");
        }
        String problem = passwordProblem(u, pw);
        if (problem != null) {
            return status("PASSWORD_REQUIREMENTS_NOT_MET", problem);
        }
        m.addProperty("password", pw);
        m.remove("passwordStatus");
        boolean keepRevoked = keep != null && keep.revoked;
        state.revokeAll(m);
        if (keep != null) {
            keep.revoked = keepRevoked;
        }
        return status("SUCCESS", "");
    }

    private Res removeAccount(Req r) {
        JsonObject m = named(r, r.need("user"));
        long n = number(r.p("number"), "account number");
        if (!State.owns(m, n)) {
            throw ApiError.notFound("No account " + n + " for this member");
        }
        removeNumber(Json.arr(m, "accounts"), n);
        return Res.empty();
    }

    private Res removeCustomer(Req r) {
        JsonObject u = util(r);
        JsonObject m = named(r, r.need("user"));
        long cust = number(r.p("number"), "customer number");
        boolean any = false;
        for (JsonObject a : state.accountsOf(u, m)) {
            if (State.custNbr(a) == cust) {
                removeNumber(Json.arr(m, "accounts"), State.acctNbr(a));
                any = true;
            }
        }
        removeNumber(Json.arr(m, "customers"), cust);
        if (!any) {
            throw ApiError.notFound("No customer " + cust + " for this member");
        }
        return Res.empty();
    }

    private Res removeUser(Req r) {
        JsonObject m = named(r, r.p("username"));
        Json.arr(util(r), "members").remove(m);
        state.revokeAll(m);
        return Res.empty();
    }

    private static void removeNumber(JsonArray a, long n) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsLong() == n) {
                a.remove(i);
            }
        }
    }
}
