package standin;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN: a small working stand-in of the product's server (which can't be had), on loopback
 * only, for the start runner and the tests. It is not the product's server and names none of its
 * addresses. It keeps real state behind the endpoints that api.ActivationApi, api.NotifyService
 * and api.FidoHttpService declare: accounts and their e-mail addresses, e-mailed codes (a mailbox
 * that the runner or a test reads), activation links and tokens, workspaces and token status, push
 * notify ids and tokens, paired computers, local CTAP and activity logs, remote keys (P-256 key pairs made and
 * used here: their credentials are listed, deleted and sign digests), single sign-on authorizations
 * (only for an active key of a business workspace; the sign-in page redeems each once), revoked
 * passkeys and the reset of a cloud passkey (its remote key is deleted), a security key's settings
 * (name, skin, proximity), its removal, the plan catalogue, plan upgrades and new personal keys, and
 * phone numbers verified by a texted code (texts that the runner or a test reads; the right code of a
 * session registers the phone's push token for a notify id).
 * Rules as a server applies them: an unknown or expired token gives 403 (activation tokens with the
 * message "Activetion Token is invalid."), a locked account 401, an app version below the minimum
 * 426, and while the operator has closed the service for start-up, app/status says so; an
 * activation e-mail that registers a personal key for an address that has one gives 409, one that
 * logs in to keys the address does not have gives 404, a wrong or expired e-mailed code 403; a
 * phone number that is not one, or no push token to register, 400, a wrong texted code 403 and an
 * unknown or used verification session 404;
 * errors carry {"title", "message"}.
 * LICENCE: a licence check on this stand-in always refuses. Security keys stay unlicensed unless a
 * purchase was verified, and no purchase ever verifies here (billing answers unpaid): a paid plan
 * upgrade needs a token that the billing stand-in issued, which only a test's own call makes.
 */
public final class StandInServer {
    public static final String INVALID_ACTIVATION_TOKEN = "Activetion Token is invalid.";
    private static final long ACTIVATION_TTL_MS = 24 * 3600_000L;
    private static final int PAGE_LIMIT = 10;
    private static StandInServer shared;

    /** The one stand-in that the runner and all tests share, started on first use. */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            try {
                shared = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    static final class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Account {
        String id = newId(), email, firstName, lastName;
        boolean locked;
        int credentialType = 1; // the token policy's key type: 1 local, 2 remote
        final List<Token> tokens = new ArrayList<>();
    }

    static final class Token {
        String id = newId(), value, workspaceId = newId(), workspaceName, oldValue, publicKey;
        int workspaceType, status = 30; // 20 active, 30 inactive (not yet activated), 40 locked
        long cryptoCounter;
        boolean proximity; // the key asks for a Bluetooth proximity check before each answer
        Account account;
        String notifyId;
        // security-key settings and licence (newer screens)
        String keyName = "Security key";
        int skin = 4, verification = 1, licenceType = 0;
        String licenceExpiry;
    }

    static final class Activation {
        Account account;
        long expiresAt;
        int requestType; // activation by e-mail: 1 register a personal key, 2 log in to a personal key, 3 log in to business keys; 0 older e-mail flow
    }

    static final class RemoteKey {
        String id, credRandom, createdAt;
        java.security.KeyPair keyPair;
        JsonObject rpInfo = new JsonObject(), userInfo = new JsonObject();
        Token owner;
    }

    static final class PhoneSession {
        String id = newId(), number, pushToken;
        int provider, code;
    }

    static final class PairedApp {
        String id = newId(), token, qr, pcName, osName, osVersion, version, ip, location;
        Account owner;
        String smartphoneId, smartphoneName, activityTime;
        final List<String> fidoResponses = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final java.util.Map<String, Account> accountsByEmail = new HashMap<>();
    private final java.util.Map<String, Integer> codes = new HashMap<>();
    private final java.util.Map<String, Integer> codeRequestTypes = new HashMap<>();
    private final java.util.Map<String, List<String>> mailbox = new HashMap<>();
    private final java.util.Map<String, Activation> activations = new HashMap<>();
    private final java.util.Map<String, Token> tokensByValue = new HashMap<>();
    private final java.util.Map<String, JsonObject> notifyIds = new HashMap<>();
    private final java.util.Map<String, PhoneSession> phoneSessions = new HashMap<>();
    private final java.util.Map<String, List<String>> texts = new HashMap<>();
    private final java.util.Map<String, PairedApp> offeredPairings = new HashMap<>();
    private final java.util.Map<String, PairedApp> pairedApps = new LinkedHashMap<>();
    private final java.util.Map<String, Account> pairingTokens = new HashMap<>();
    private final java.util.Map<Token, List<JsonObject>> logs = new HashMap<>();
    private final java.util.Map<String, RemoteKey> remoteKeys = new LinkedHashMap<>();
    private final java.util.Map<String, Token> ssoAuthorizations = new HashMap<>();
    private final java.util.Map<Token, java.util.Set<String>> revokedPasskeys = new HashMap<>();
    private String minimumAppVersion = "1.0";
    private boolean startupBlocked;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- the operator's side: what a mailbox, a computer or an administrator would do ----

    /** The mails "sent" to an address, oldest first. */
    public synchronized List<String> mails(String email) {
        return new ArrayList<>(mailbox.getOrDefault(email, List.of()));
    }

    /** The code of the last e-mail sent to an address. */
    public synchronized int lastCode(String email) {
        return codes.get(email);
    }

    /** The texts "sent" to a phone number (country code and number), oldest first. */
    public synchronized List<String> texts(String number) {
        return new ArrayList<>(texts.getOrDefault(number, List.of()));
    }

    /** The code of the verification pending for a phone number. */
    public synchronized int lastTextedCode(String number) {
        return pendingVerification(number).orElseThrow(() -> new IllegalStateException("No verification for " + number)).code;
    }

    /** The session of the verification pending for a phone number, or null for none. */
    public synchronized String phoneSession(String number) {
        return pendingVerification(number).map(s -> s.id).orElse(null);
    }

    private java.util.Optional<PhoneSession> pendingVerification(String number) {
        return phoneSessions.values().stream().filter(s -> s.number.equals(number)).findFirst();
    }

    /** An administrator adds a workspace token for the account of an address. */
    public synchronized void addWorkspaceToken(String email, String workspaceName) {
        Token token = new Token();
        token.workspaceName = workspaceName;
        token.workspaceType = 1;
        token.account = account(email);
        token.account.tokens.add(token);
    }

    /** An administrator adds and activates a workspace token; returns the token the app would hold. */
    public synchronized String activeToken(String email, String workspaceName) {
        addWorkspaceToken(email, workspaceName);
        List<Token> tokens = account(email).tokens;
        Token token = tokens.get(tokens.size() - 1);
        activate(token, new JsonObject());
        return token.value;
    }

    /** The account of an address gets its personal key activated; returns the token the app would hold. */
    public synchronized String activePersonalToken(String email) {
        Token token = personal(account(email));
        activate(token, new JsonObject());
        return token.value;
    }

    /** The account id of an address, as activation answers give it (the session's token id). */
    public synchronized String accountId(String email) {
        return account(email).id;
    }

    public synchronized void lockAccount(String email, boolean locked) {
        account(email).locked = locked;
    }

    /** An administrator sets the account's token policy to local (1) or remote (2) keys. */
    public synchronized void setCredentialType(String email, int credentialType) {
        account(email).credentialType = credentialType;
    }

    /** The operator closes (or opens again) the service for app start-up. */
    public synchronized void setStartupBlocked(boolean blocked) {
        startupBlocked = blocked;
    }

    public synchronized void setMinimumAppVersion(String version) {
        minimumAppVersion = version;
    }

    /** Time passes: every activation link and code given so far expires. */
    public synchronized void expireActivations() {
        activations.values().forEach(a -> a.expiresAt = 0);
        codes.clear();
        codeRequestTypes.clear();
    }

    /** A computer shows a pairing QR code; returns the QR value. */
    public synchronized String offerPairing(String pcName, String osName, String osVersion, String ip) {
        PairedApp app = new PairedApp();
        app.qr = "pair:" + newToken();
        app.pcName = pcName;
        app.osName = osName;
        app.osVersion = osVersion;
        app.version = "1.0";
        app.ip = ip;
        offeredPairings.put(app.qr, app);
        return app.qr;
    }

    /** How many computers are paired with the account that a pairing token names. */
    public synchronized int pairedComputers(String pairingToken) {
        Account owner = pairingTokens.get(pairingToken);
        return (int) pairedApps.values().stream().filter(app -> app.owner == owner).count();
    }

    /** The CTAP answers a paired computer received over HTTP. */
    public synchronized List<String> fidoResponses(String appId) {
        return new ArrayList<>(pairedApps.get(appId).fidoResponses);
    }

    /**
     * The single sign-on page receives the authorization a key verified (the "data" of its URL):
     * returns the e-mail address it signs in, or null for an unknown or used authorization.
     */
    public synchronized String ssoLogin(String authorization) {
        Token token = ssoAuthorizations.remove(authorization);
        return token == null ? null : token.account.email;
    }

    /** The passkey ids that a security key (by its token) revoked. */
    public synchronized java.util.Set<String> revokedPasskeys(String token) {
        return new java.util.HashSet<>(revokedPasskeys.getOrDefault(tokensByValue.get(token), java.util.Set.of()));
    }

    public synchronized JsonObject notifyRegistration(String notifyId) {
        return notifyIds.get(notifyId);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            synchronized (this) {
                answer = route(exchange);
            }
        } catch (HttpError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("title", "Error");
            error.addProperty("message", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject error = new JsonObject();
            error.addProperty("title", "Bad request");
            error.addProperty("message", String.valueOf(e.getMessage()));
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        java.util.Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String appVersion = exchange.getRequestHeaders().getFirst("appVersion");
        if (appVersion != null && compareVersions(appVersion, minimumAppVersion) < 0) {
            throw new HttpError(426, "This version of the app is no longer supported. Please update.");
        }
        String route = method + " " + String.join("/", path);
        switch (route) {
            case "POST activation/email": return sendActivationEmail(json.get("email").getAsString(),
                    json.has("requestType") ? json.get("requestType").getAsInt() : 0);
            case "POST activation/code": return signWithCode(json.getAsJsonObject("authentication"));
            case "GET activation/validate": return validate(activation(auth));
            case "GET activation/security-keys": return securityKeys(activation(auth));
            case "GET activation/tokens": return tokenList(activation(auth).account);
            case "POST activation/tokens": return activateTokens(activation(auth).account, json);
            case "POST activation/individual": return activateIndividual(activation(auth).account, json);
            case "POST activation/personal": return createPersonal(activation(auth), json);
            case "GET app/status": return appStatus();
            case "GET account/status": return tokenInfo(accountToken(auth), false);
            case "GET account/upgrade": return tokenInfo(accountToken(auth), true);
            case "GET account/token-status": return tokenStatus(accountToken(auth));
            case "PUT account/notify-id": return updateNotifyId(accountToken(auth), json.get("notifyId").getAsString());
            case "GET logs": return fetchLogs(accountToken(auth), query);
            case "POST logs": return sendLog(accountToken(auth), json);
            case "POST logs/activity": return sendActivityLogs(accountToken(auth), json.getAsJsonArray("logs"));
            case "POST notify/register": return registerPush(exchange, json);
            case "POST phone/number": return sendPhoneCode(json);
            case "POST phone/verification": return verifyPhone(exchange, json);
            case "POST pair": return pair(auth, json);
            case "GET pair/apps": return pairedApps(pairingOwner(auth), Integer.parseInt(query.getOrDefault("page", "1")));
            case "POST fido/response": return fidoResponse(auth, json);
            case "POST keys": return createKey(accountToken(auth), json);
            case "GET sso/verify": return verifySso(accountToken(auth));
            case "GET security-key/proximity": return proximity(accountToken(auth));
            case "GET credentials": return credentials(accountToken(auth), Integer.parseInt(query.getOrDefault("page", "1")));
            case "GET plans": return plans();
            case "PUT security-key/settings": return updateKeySettings(accountToken(auth), json.getAsJsonObject("tokenPolicy"));
            case "PUT security-key/proximity": return setProximity(accountToken(auth), json);
            case "PUT security-key/plan": return upgradePlan(accountToken(auth), json);
            case "DELETE security-key": return removeKey(accountToken(auth));
            case "GET security-key": return securityKey(accountToken(auth));
            default: break;
        }
        if (path.length == 3 && method.equals("POST") && path[0].equals("activation") && path[1].equals("security-keys")) {
            return activateSecurityKey(activation(auth), path[2], json);
        }
        if (path.length == 2 && method.equals("DELETE") && path[0].equals("logs")) {
            return deleteLogs(accountToken(auth), path[1]);
        }
        if (path.length == 3 && method.equals("POST") && path[0].equals("keys") && path[2].equals("sign")) {
            return sign(remoteKey(accountToken(auth), path[1]), json);
        }
        if (path.length == 2 && method.equals("DELETE") && path[0].equals("credentials")) {
            Token token = accountToken(auth);
            remoteKeys.remove(remoteKey(token, path[1]).id);
            return message("success delete");
        }
        if (path.length == 2 && method.equals("DELETE") && path[0].equals("passkeys")) {
            if (!revokedPasskeys.computeIfAbsent(accountToken(auth), k -> new java.util.HashSet<>()).add(path[1])) {
                throw new HttpError(409, "The passkey is already revoked.");
            }
            return message("The passkey is revoked.");
        }
        if (path.length == 3 && method.equals("POST") && path[0].equals("passkeys") && path[2].equals("reset")) {
            // A cloud passkey's private key lives here: the reset deletes it, so the app must
            // delete its copy too.
            remoteKeys.remove(remoteKey(accountToken(auth), path[1]).id);
            JsonObject answer = new JsonObject();
            answer.addProperty("deleteRequested", true);
            return answer;
        }
        if (path.length == 3 && method.equals("DELETE") && path[0].equals("pair")) {
            return logoutApp(pairingOwner(auth), path[2]);
        }
        if (path.length == 3 && method.equals("PUT") && path[0].equals("notify")) {
            JsonObject registration = notifyIds.get(path[1]);
            if (registration == null) {
                throw new HttpError(404, "Unknown notify id.");
            }
            if (path[2].equals("version")) {
                registration.addProperty("appVersion", appVersion);
                registration.addProperty("platform", exchange.getRequestHeaders().getFirst("platform"));
            } else {
                registration.addProperty("token", json.get("token").getAsString());
                registration.addProperty("notificationProvider", json.get("notificationProvider").getAsInt());
            }
            return result("updated");
        }
        throw new HttpError(404, "No such endpoint: " + route);
    }

    // ---- app start ----

    private Object appStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("startupBlocked", startupBlocked);
        return status;
    }

    // ---- activation ----

    private Object sendActivationEmail(String email, int requestType) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new HttpError(400, "The e-mail address is not valid.");
        }
        Account known = accountsByEmail.get(email);
        boolean hasPersonal = known != null && known.tokens.stream().anyMatch(t -> t.workspaceType == 0 && t.status == 20);
        boolean hasBusiness = known != null && known.tokens.stream().anyMatch(t -> t.workspaceType != 0);
        if (requestType == 1 && hasPersonal) {
            throw new HttpError(409, "This e-mail address already has a personal security key.");
        }
        if ((requestType == 2 && !hasPersonal) || (requestType == 3 && !hasBusiness)) {
            throw new HttpError(404, "No security key is registered for this e-mail address.");
        }
        Account account = account(email);
        if (account.locked) {
            throw new HttpError(401, "The account is locked.");
        }
        int code = 100000 + new SecureRandom().nextInt(900000);
        Activation activation = new Activation();
        activation.account = account;
        activation.expiresAt = System.currentTimeMillis() + ACTIVATION_TTL_MS;
        activation.requestType = requestType;
        String activationToken = newToken();
        activations.put(activationToken, activation);
        codes.put(email, code);
        codeRequestTypes.put(email, requestType);
        mailbox.computeIfAbsent(email, k -> new ArrayList<>()).add(
                "Your code: " + code + "\nActivation link: " + baseUrl() + "activate/" + activationToken);
        return message("The activation e-mail was sent.");
    }

    private Object signWithCode(JsonObject authentication) {
        String email = authentication.get("email").getAsString();
        Integer code = codes.get(email);
        if (code == null || code != authentication.get("code").getAsInt()) {
            throw new HttpError(403, "The code is invalid or expired.");
        }
        codes.remove(email);
        Activation activation = new Activation();
        activation.account = account(email);
        activation.expiresAt = System.currentTimeMillis() + ACTIVATION_TTL_MS;
        activation.requestType = codeRequestTypes.getOrDefault(email, 0);
        String activationToken = newToken();
        activations.put(activationToken, activation);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", activationToken);
        return answer;
    }

    private Activation activation(String value) {
        Activation activation = value == null ? null : activations.get(value);
        if (activation == null || activation.expiresAt < System.currentTimeMillis()) {
            throw new HttpError(403, INVALID_ACTIVATION_TOKEN);
        }
        if (activation.account.locked) {
            throw new HttpError(401, "The account is locked.");
        }
        return activation;
    }

    private Object validate(Activation activation) {
        Account account = activation.account;
        Token first = account.tokens.isEmpty() ? null : account.tokens.get(0);
        JsonObject answer = new JsonObject();
        answer.add("workspace", first == null ? workspace(personal(account)) : workspace(first));
        answer.addProperty("_id", (first == null ? personal(account) : first).id);
        answer.addProperty("firstName", account.firstName);
        answer.addProperty("lastName", account.lastName);
        answer.addProperty("id", account.id);
        answer.add("tokenPolicy", policy(account));
        return answer;
    }

    /** The keys an e-mail activation may take: business keys for a business login, the personal key otherwise. */
    private Object securityKeys(Activation activation) {
        JsonArray list = new JsonArray();
        for (Token token : activation.account.tokens) {
            boolean business = token.workspaceType != 0;
            if ((activation.requestType == 3 && business) || (activation.requestType == 2 && !business)) {
                list.add(tokenJson(token, false));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("tokens", list);
        answer.addProperty("requestType", activation.requestType);
        return answer;
    }

    /** Activates one key of the activation's account for this phone (its public key and notify id). */
    private Object activateSecurityKey(Activation activation, String id, JsonObject body) {
        Token token = activation.account.tokens.stream().filter(t -> t.id.equals(id)).findFirst()
                .orElseThrow(() -> new HttpError(404, "Unknown security key: " + id));
        if (!body.has("publicKey") || body.get("publicKey").getAsString().isEmpty()) {
            throw new HttpError(400, "The public key is missing.");
        }
        activate(token, body);
        token.publicKey = body.get("publicKey").getAsString();
        JsonObject key = tokenJson(token, true);
        key.addProperty("publicKey", token.publicKey);
        JsonArray answer = new JsonArray();
        answer.add(key);
        return answer;
    }

    private Object tokenList(Account account) {
        JsonArray list = new JsonArray();
        for (Token token : account.tokens) {
            list.add(tokenJson(token, false));
        }
        return list;
    }

    private Object activateTokens(Account account, JsonObject body) {
        JsonArray answer = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("tokensIds")) {
            Token token = account.tokens.stream().filter(t -> t.id.equals(id.getAsString())).findFirst()
                    .orElseThrow(() -> new HttpError(404, "Unknown token: " + id.getAsString()));
            activate(token, body);
            answer.add(tokenJson(token, true));
        }
        return answer;
    }

    private Object activateIndividual(Account account, JsonObject body) {
        account.firstName = body.get("firstName").getAsString();
        account.lastName = body.get("lastName").getAsString();
        Token token = personal(account);
        if (body.has("oldToken")) {
            Token old = tokensByValue.remove(body.get("oldToken").getAsString());
            if (old != null) {
                old.status = 30;
                old.value = null;
            }
        }
        activate(token, body);
        return tokenJson(token, true);
    }

    /**
     * Registers the personal key of an e-mail registration with a plan of the catalogue: a free
     * plan creates it; a paid one only with a purchase of that plan that the store verifies (402
     * otherwise). An address with an active personal key gets 409, an empty key name 400.
     */
    private Object createPersonal(Activation activation, JsonObject body) {
        if (activation.requestType != 1) {
            throw new HttpError(403, "This activation does not register a personal key.");
        }
        Account account = activation.account;
        if (account.tokens.stream().anyMatch(t -> t.workspaceType == 0 && t.status == 20)) {
            throw new HttpError(409, "This e-mail address already has a personal security key.");
        }
        JsonObject policy = body.getAsJsonObject("tokenPolicy");
        String name = policy == null || !policy.has("name") ? "" : policy.get("name").getAsString().trim();
        if (name.isEmpty()) {
            throw new HttpError(400, "The name of the security key can't be empty.");
        }
        if (!body.has("publicKey") || body.get("publicKey").getAsString().isEmpty()) {
            throw new HttpError(400, "The public key is missing.");
        }
        int planType = policy.get("credentialType").getAsInt();
        Object[] plan = paidFor(planType, body);
        Token token = personal(account);
        token.keyName = name;
        if (policy.has("skin") && !policy.get("skin").isJsonNull()) {
            token.skin = policy.get("skin").getAsInt();
        }
        token.verification = policy.get("verification").getAsInt();
        token.licenceType = planType;
        token.licenceExpiry = (Integer) plan[2] > 0 ? Instant.now().plus(java.time.Duration.ofDays(365)).toString() : null;
        activate(token, body);
        token.publicKey = body.get("publicKey").getAsString();
        JsonObject answer = tokenJson(token, true);
        JsonObject keyPolicy = policy(account);
        keyPolicy.addProperty("name", token.keyName);
        keyPolicy.addProperty("verification", token.verification);
        answer.add("tokenPolicy", keyPolicy);
        answer.addProperty("publicKey", token.publicKey);
        JsonObject licence = new JsonObject();
        licence.addProperty("expireTime", token.licenceExpiry);
        answer.add("license", licence);
        return answer;
    }

    private Token personal(Account account) {
        for (Token token : account.tokens) {
            if (token.workspaceType == 0) {
                return token;
            }
        }
        Token token = new Token();
        token.workspaceName = "Personal";
        token.account = account;
        account.tokens.add(token);
        return token;
    }

    private void activate(Token token, JsonObject body) {
        if (token.value != null) {
            tokensByValue.remove(token.value);
        }
        token.value = newToken();
        token.status = 20;
        if (body.has("notifyId") && !body.get("notifyId").isJsonNull()) {
            token.notifyId = body.get("notifyId").getAsString();
        }
        tokensByValue.put(token.value, token);
    }

    // ---- account ----

    private Token accountToken(String value) {
        Token token = value == null ? null : tokensByValue.get(value);
        if (token == null) {
            throw new HttpError(403, "The token is invalid or expired.");
        }
        if (token.account.locked) {
            throw new HttpError(401, "The account is locked.");
        }
        return token;
    }

    private Object tokenInfo(Token token, boolean upgrade) {
        JsonObject answer = tokenJson(token, false);
        answer.remove("_id");
        if (upgrade) {
            answer.remove("status");
        }
        answer.addProperty("cryptoCounter", token.cryptoCounter);
        answer.addProperty("numOfCredentials", 0);
        answer.addProperty("credentialType", token.account.credentialType);
        answer.add("tokenPolicy", policy(token.account));
        return answer;
    }

    /**
     * A security key as the newer screens read it: status, workspace (1 business, 2 personal) and
     * licence. A business workspace licenses its keys (standard). A personal key needs a purchased
     * licence, and the licence check here always refuses: it stays basic, and an active one is
     * unlicensed (41).
     */
    private Object securityKey(Token token) {
        boolean business = token.workspaceType == 1;
        JsonObject answer = new JsonObject();
        answer.addProperty("id", token.id);
        answer.addProperty("email", token.account.email);
        answer.addProperty("firstName", token.account.firstName);
        answer.addProperty("lastName", token.account.lastName);
        answer.addProperty("status", !business && token.status == 20 ? 41 : token.status);
        answer.addProperty("cryptoCounter", token.cryptoCounter);
        JsonObject workspace = workspace(token);
        workspace.addProperty("type", business ? 1 : 2);
        answer.add("workspace", workspace);
        JsonObject license = new JsonObject();
        license.addProperty("type", business ? 1 : 0);
        license.addProperty("name", business ? "Standard" : "Basic");
        answer.add("license", license);
        return answer;
    }

    private Object tokenStatus(Token token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", token.status);
        answer.add("statusInfo", statusInfo(token.status));
        answer.add("tokenPolicy", policy(token.account));
        return answer;
    }

    private Object updateNotifyId(Token token, String notifyId) {
        if (!notifyIds.containsKey(notifyId)) {
            throw new HttpError(404, "Unknown notify id.");
        }
        token.notifyId = notifyId;
        return result("updated");
    }

    // ---- security keys: settings, plans and licence ----

    /** The plan catalogue: position 0 is free, the others are subscriptions bought through billing. */
    private static final Object[][] PLANS = {
            {"Standard", "Passkeys on this phone", 0, 1, "standard"},
            {"Premium", "Passkeys on this phone and in the cloud", 30, 2, "premium_yearly"},
    };

    private Object plans() {
        JsonArray list = new JsonArray();
        for (Object[] plan : PLANS) {
            JsonObject json = new JsonObject();
            json.addProperty("titleV2", (String) plan[0]);
            json.addProperty("description", (String) plan[1]);
            json.addProperty("price", (Integer) plan[2]);
            json.addProperty("expireDatePerDay", 0);
            json.addProperty("expireDatePerYear", (Integer) plan[2] > 0 ? 1 : 0);
            json.addProperty("expireDatePerMonth", 0);
            json.addProperty("credentialType", (Integer) plan[3]);
            json.addProperty("identifier", (String) plan[4]);
            list.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.add("plans", list);
        return answer;
    }

    private Object updateKeySettings(Token token, JsonObject policy) {
        String name = policy == null || policy.get("name").isJsonNull() ? "" : policy.get("name").getAsString().trim();
        if (name.isEmpty()) {
            throw new HttpError(400, "The name of the security key can't be empty.");
        }
        int skin = policy.get("skin").getAsInt();
        if (skin < 1 || skin > 4) {
            throw new HttpError(400, "Unknown skin.");
        }
        token.keyName = name;
        token.skin = skin;
        token.verification = policy.get("verification").getAsInt();
        return message("The security key was updated.");
    }

    /** The plan of this type; a paid one only with a purchase of it that the billing stand-in issued (else 402). */
    private static Object[] paidFor(int planType, JsonObject body) {
        Object[] plan = null;
        for (Object[] p : PLANS) {
            if ((Integer) p[3] == planType) {
                plan = p;
            }
        }
        if (plan == null) {
            throw new HttpError(404, "Unknown plan.");
        }
        JsonObject purchase = body.has("purchase") && body.get("purchase").isJsonObject() ? body.getAsJsonObject("purchase") : null;
        String productId = purchase == null || !purchase.has("productId") ? null : purchase.get("productId").getAsString();
        String purchaseToken = purchase == null || !purchase.has("purchaseToken") ? null : purchase.get("purchaseToken").getAsString();
        if ((Integer) plan[2] > 0 && (!plan[4].equals(productId)
                || !com.android.billingclient.api.StandInPlayStore.verify(purchaseToken, productId))) {
            throw new HttpError(402, "The purchase could not be verified.");
        }
        return plan;
    }

    private Object upgradePlan(Token token, JsonObject body) {
        int planType = body.get("plan").getAsInt();
        Object[] plan = paidFor(planType, body);
        token.licenceType = planType;
        token.licenceExpiry = (Integer) plan[2] > 0 ? Instant.now().plus(java.time.Duration.ofDays(365)).toString() : null;
        JsonObject answer = (JsonObject) tokenInfo(token, true);
        answer.addProperty("credentialType", planType);
        answer.addProperty("message", "Your plan is now " + plan[0] + ".");
        JsonObject licence = new JsonObject();
        licence.addProperty("expireTime", token.licenceExpiry);
        answer.add("license", licence);
        return answer;
    }

    private Object removeKey(Token token) {
        tokensByValue.remove(token.value);
        token.value = null;
        token.status = 30;
        return message("The security key was removed.");
    }

    // ---- proximity check setting ----

    /** Turns the proximity check of a workspace token's key on or off, as its owner would. */
    public synchronized void setProximity(String tokenValue, boolean proximity) {
        accountToken(tokenValue).proximity = proximity;
    }

    public synchronized boolean proximity(String tokenValue) {
        return accountToken(tokenValue).proximity;
    }

    private Object proximity(Token token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("proximity", token.proximity);
        return answer;
    }

    private Object setProximity(Token token, JsonObject json) {
        if (json == null || !json.has("proximity") || !json.get("proximity").isJsonPrimitive()
                || !json.getAsJsonPrimitive("proximity").isBoolean()) {
            throw new HttpError(400, "proximity must be true or false.");
        }
        if (token.status != 20) {
            throw new HttpError(403, "The security key is not active.");
        }
        token.proximity = json.get("proximity").getAsBoolean();
        return proximity(token);
    }

    // ---- local CTAP logs ----

    private Object sendLog(Token token, JsonObject body) {
        String credentialId = body.get("credentialId").getAsString();
        String request = body.get("cTapRequest").getAsString();
        JsonObject log = new JsonObject();
        JsonObject rp = new JsonObject();
        JsonObject user = new JsonObject();
        log.addProperty("action", describeCtap(request, rp, user));
        log.add("rpInfo", rp);
        log.add("userInfo", user);
        log.addProperty("credentialId", credentialId);
        log.addProperty("createdAt", Instant.now().toString());
        log.addProperty("cTapRequest", request);
        logs.computeIfAbsent(token, k -> new ArrayList<>()).add(log);
        return message("The log was saved.");
    }

    /** The phone's activity logs of a key, kept with its other logs; they name no CTAP request. */
    private Object sendActivityLogs(Token token, JsonArray sent) {
        for (JsonElement item : sent) {
            JsonObject log = item.getAsJsonObject();
            log.addProperty("cTapRequest", "");
            logs.computeIfAbsent(token, k -> new ArrayList<>()).add(log);
        }
        return message("The logs were saved.");
    }

    /** Reads the command byte and the relying party and user of a framed CTAP2 request (0x83, two length bytes, data) given in hex. */
    private static int describeCtap(String hex, JsonObject rp, JsonObject user) {
        byte[] bytes = new byte[Math.max(0, hex.length() / 2 - 3)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i + 6, 2 * i + 8), 16);
        }
        rp.addProperty("id", "");
        rp.addProperty("name", "");
        user.addProperty("id", "");
        user.addProperty("name", "");
        user.addProperty("displayName", "");
        user.addProperty("serverId", "");
        try {
            Map map = (Map) CborDecoder.decode(java.util.Arrays.copyOfRange(bytes, 1, bytes.length)).get(0);
            DataItem rpItem = map.get(new UnsignedInteger(bytes[0] == 1 ? 2 : 1));
            if (rpItem instanceof UnicodeString) {
                rp.addProperty("id", rpItem.toString());
            } else if (rpItem instanceof Map) {
                copyText((Map) rpItem, rp, "id", "name");
            }
            DataItem userItem = bytes[0] == 1 ? map.get(new UnsignedInteger(3)) : null;
            if (userItem instanceof Map) {
                copyText((Map) userItem, user, "name", "displayName");
                DataItem id = ((Map) userItem).get(new UnicodeString("id"));
                if (id instanceof ByteString) {
                    user.addProperty("id", java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(((ByteString) id).getBytes()));
                }
            }
        } catch (Exception e) {
            // not a CTAP2 request: only the command byte is known
        }
        return bytes.length == 0 ? 0 : bytes[0] & 0xff;
    }

    private static void copyText(Map from, JsonObject to, String... keys) {
        for (String key : keys) {
            DataItem item = from.get(new UnicodeString(key));
            if (item instanceof UnicodeString) {
                to.addProperty(key, item.toString());
            }
        }
    }

    private Object fetchLogs(Token token, java.util.Map<String, String> query) {
        String filter = query.get("ctapRequest");
        String credentialId = query.get("credentialId");
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject log : logs.getOrDefault(token, List.of())) {
            if ((filter == null || filter.equals(log.get("cTapRequest").getAsString()))
                    && (credentialId == null || credentialId.equals(log.get("credentialId").getAsString()))) {
                selected.add(log);
            }
        }
        int size = Integer.parseInt(query.getOrDefault("size", "10"));
        int skip = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        selected.stream().skip(skip).limit(size).forEach(page::add);
        JsonObject answer = new JsonObject();
        answer.add("logs", page);
        answer.addProperty("skip", skip);
        answer.addProperty("limit", size);
        answer.addProperty("total", selected.size());
        return answer;
    }

    private Object deleteLogs(Token token, String credentialId) {
        boolean removed = logs.getOrDefault(token, new ArrayList<>())
                .removeIf(log -> log.get("credentialId").getAsString().equals(credentialId));
        if (!removed) {
            throw new HttpError(404, "Not found this credential");
        }
        return message("The logs were deleted.");
    }

    // ---- single sign-on ----

    /** Only an active key of a business workspace may sign its user in; each answer is single use. */
    private Object verifySso(Token token) {
        if (token.status != 20) {
            throw new HttpError(403, "The security key is not active.");
        }
        if (token.workspaceType != 1) {
            throw new HttpError(403, "Single sign-on is not enabled for this workspace.");
        }
        String authorization = newToken();
        ssoAuthorizations.put(authorization, token);
        JsonObject answer = new JsonObject();
        answer.addProperty("SSO_USER_LOGIN_AUTHORIZATION", authorization);
        return answer;
    }

    // ---- remote keys and credentials ----

    private Object createKey(Token token, JsonObject body) {
        RemoteKey key = new RemoteKey();
        key.id = hex(randomBytes(16));
        key.credRandom = hex(randomBytes(32));
        key.createdAt = Instant.now().toString();
        key.owner = token;
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
            generator.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
            key.keyPair = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        key.rpInfo.addProperty("id", body.get("rpId").getAsString());
        key.rpInfo.addProperty("name", body.get("rpId").getAsString());
        String[][] userFields = {{"userId", "id"}, {"fullName", "name"}, {"fullName", "displayName"}, {"userImage", "icon"}, {"serverId", "serverId"}};
        for (String[] field : userFields) {
            if (body.has(field[0]) && !body.get(field[0]).isJsonNull()) {
                key.userInfo.addProperty(field[1], body.get(field[0]).getAsString());
            }
        }
        remoteKeys.put(key.id, key);
        token.cryptoCounter++;
        java.security.spec.ECPoint w = ((java.security.interfaces.ECPublicKey) key.keyPair.getPublic()).getW();
        JsonObject answer = credentialJson(key);
        answer.remove("_id");
        answer.addProperty("publicKey", "04" + hex(unsigned32(w.getAffineX())) + hex(unsigned32(w.getAffineY())));
        answer.addProperty("credentialId", key.id);
        return answer;
    }

    private RemoteKey remoteKey(Token token, String credentialId) {
        RemoteKey key = remoteKeys.get(credentialId);
        if (key == null || key.owner != token) {
            throw new HttpError(404, "Not found this credential");
        }
        return key;
    }

    /** Signs the given SHA-256 digest (Base64) with the key: an ECDSA signature in DER. */
    private Object sign(RemoteKey key, JsonObject body) {
        byte[] digest = java.util.Base64.getDecoder().decode(body.get("digest").getAsString());
        byte[] signature;
        try {
            java.security.Signature signer = java.security.Signature.getInstance("NONEwithECDSA");
            signer.initSign(key.keyPair.getPrivate());
            signer.update(digest);
            signature = signer.sign();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        key.owner.cryptoCounter++;
        JsonObject answer = new JsonObject();
        JsonObject signed = new JsonObject();
        signed.addProperty("type", "ES256");
        JsonArray data = new JsonArray();
        for (byte b : signature) {
            data.add(b);
        }
        signed.add("data", data);
        answer.add("signature", signed);
        return answer;
    }

    private Object credentials(Token token, int page) {
        List<RemoteKey> mine = new ArrayList<>();
        for (RemoteKey key : remoteKeys.values()) {
            if (key.owner == token) {
                mine.add(key);
            }
        }
        int skip = (page - 1) * PAGE_LIMIT;
        JsonArray list = new JsonArray();
        mine.stream().skip(skip).limit(PAGE_LIMIT).forEach(key -> list.add(credentialJson(key)));
        JsonObject answer = new JsonObject();
        answer.addProperty("cryptoCounter", token.cryptoCounter);
        answer.add("credentials", list);
        answer.addProperty("numOfCredentials", mine.size());
        if (skip + PAGE_LIMIT < mine.size()) {
            answer.addProperty("nextUrl", "credentials?page=" + (page + 1));
        }
        answer.addProperty("skip", skip);
        answer.addProperty("limit", PAGE_LIMIT);
        answer.addProperty("count", list.size());
        return answer;
    }

    private static JsonObject credentialJson(RemoteKey key) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", key.id);
        json.add("userInfo", key.userInfo);
        json.add("rpInfo", key.rpInfo);
        json.addProperty("credRandom", key.credRandom);
        json.addProperty("createdAt", key.createdAt);
        return json;
    }

    private static byte[] unsigned32(java.math.BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] fixed = new byte[32];
        int n = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - n, fixed, 32 - n, n);
        return fixed;
    }

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    // ---- push ----

    private Object registerPush(HttpExchange exchange, JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("notifyId", register(exchange, body.get("token").getAsString(), body.get("notificationProvider").getAsInt()));
        return answer;
    }

    /** The notify id of a push token: the one it was registered under, or a new one. */
    private String register(HttpExchange exchange, String pushToken, int provider) {
        String notifyId = null;
        for (java.util.Map.Entry<String, JsonObject> entry : notifyIds.entrySet()) {
            if (entry.getValue().get("token").getAsString().equals(pushToken)) {
                notifyId = entry.getKey();
            }
        }
        if (notifyId == null) {
            notifyId = newId();
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("token", pushToken);
        registration.addProperty("notificationProvider", provider);
        registration.addProperty("appVersion", exchange.getRequestHeaders().getFirst("appVersion"));
        registration.addProperty("platform", exchange.getRequestHeaders().getFirst("platform"));
        notifyIds.put(notifyId, registration);
        return notifyId;
    }

    // ---- phone numbers ----

    /**
     * Texts a six-digit code to the number, for the phone's push token. A number that awaits its
     * code keeps its session and gets a new code (the old one no longer verifies).
     */
    private Object sendPhoneCode(JsonObject body) {
        JsonObject phone = body.getAsJsonObject("phoneNumber");
        String countryCode = phone.get("countryCode").getAsString();
        String mobileNumber = phone.get("mobileNumber").getAsString();
        if (!countryCode.matches("\\+[0-9]{1,3}") || !mobileNumber.matches("[0-9]{4,14}")) {
            throw new HttpError(400, "The phone number is not valid.");
        }
        int provider = body.get("notificationProvider").getAsInt();
        String pushToken = body.get("token").getAsString();
        if (pushToken.isEmpty() || (provider != 1 && provider != 3)) {
            throw new HttpError(400, "This phone has no push token to register.");
        }
        String number = countryCode + mobileNumber;
        PhoneSession session = pendingVerification(number).orElseGet(PhoneSession::new);
        session.number = number;
        session.pushToken = pushToken;
        session.provider = provider;
        session.code = 100000 + new SecureRandom().nextInt(900000);
        phoneSessions.put(session.id, session);
        texts.computeIfAbsent(number, k -> new ArrayList<>()).add("Your verification code: " + session.code);
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", session.id);
        return answer;
    }

    /** The right code of a session registers its push token and answers the notify id; the session is then used. */
    private Object verifyPhone(HttpExchange exchange, JsonObject body) {
        PhoneSession session = phoneSessions.get(body.get("sessionId").getAsString());
        if (session == null) {
            throw new HttpError(404, "The verification session is unknown or expired.");
        }
        if (session.code != body.get("code").getAsInt()) {
            throw new HttpError(403, "The verification code is invalid.");
        }
        phoneSessions.remove(session.id);
        String notifyId = register(exchange, session.pushToken, session.provider);
        notifyIds.get(notifyId).addProperty("phoneNumber", session.number);
        JsonObject answer = new JsonObject();
        answer.addProperty("notifyId", notifyId);
        return answer;
    }

    // ---- paired computers and FIDO over HTTP ----

    /**
     * The QR code a computer shows authorises the pairing, for the account that userInfo names; the answer's
     * token is the phone's pairing token (the one it sent, when that is already the account's), which authorises
     * the list and the log-out of the account's computers.
     */
    private Object pair(String auth, JsonObject body) {
        // The older screens send the account id; the newer dashboard sends the key's token; a phone
        // already paired may send its pairing token, which names its account.
        String userId = body.getAsJsonObject("userInfo").get("id").getAsString();
        Token key = auth == null ? null : tokensByValue.get(auth);
        Account paired = auth == null ? null : pairingTokens.get(auth);
        Account owner = key != null ? key.account : paired != null ? paired : accountsByEmail.values().stream().filter(a -> a.id.equals(userId))
                .findFirst().orElseThrow(() -> new HttpError(403, "Unknown user."));
        PairedApp app = offeredPairings.remove(body.get("QRCodeValue").getAsString());
        if (app == null) {
            throw new HttpError(404, "The QR code is invalid or expired.");
        }
        app.owner = owner;
        app.token = auth != null && pairingTokens.get(auth) == owner ? auth : newToken();
        pairingTokens.put(app.token, owner);
        JsonObject phone = body.getAsJsonObject("smartphoneInfo");
        app.smartphoneId = newId();
        app.smartphoneName = phone.get("model").getAsString();
        app.activityTime = Instant.now().toString();
        pairedApps.put(app.id, app);
        JsonObject answer = new JsonObject();
        JsonObject info = new JsonObject();
        JsonObject os = new JsonObject();
        os.addProperty("name", app.osName);
        os.addProperty("version", app.osVersion);
        info.add("os", os);
        info.addProperty("version", app.version);
        info.addProperty("PCName", app.pcName);
        info.addProperty("ip", app.ip);
        answer.add("appInfo", info);
        answer.addProperty("appId", app.id);
        answer.addProperty("token", app.token);
        return answer;
    }

    private Account pairingOwner(String auth) {
        Account owner = auth == null ? null : pairingTokens.get(auth);
        if (owner == null) {
            throw new HttpError(403, "The pairing token is invalid.");
        }
        return owner;
    }

    private Object pairedApps(Account owner, int page) {
        List<PairedApp> mine = new ArrayList<>();
        for (PairedApp app : pairedApps.values()) {
            if (app.owner == owner) {
                mine.add(app);
            }
        }
        int skip = (page - 1) * PAGE_LIMIT;
        JsonArray apps = new JsonArray();
        mine.stream().skip(skip).limit(PAGE_LIMIT).forEach(app -> {
            JsonObject item = new JsonObject();
            item.addProperty("_id", app.id);
            JsonObject os = new JsonObject();
            os.addProperty("_id", app.id + "-os");
            os.addProperty("name", app.osName);
            os.addProperty("version", app.osVersion);
            item.add("os", os);
            item.addProperty("version", app.version);
            item.addProperty("PCName", app.pcName);
            item.addProperty("ip", app.ip);
            item.addProperty("location", app.location);
            JsonObject phone = new JsonObject();
            phone.addProperty("_id", app.smartphoneId);
            phone.addProperty("name", app.smartphoneName);
            phone.addProperty("activityTime", app.activityTime);
            item.add("smartphone", phone);
            apps.add(item);
        });
        JsonObject answer = new JsonObject();
        answer.add("apps", apps);
        answer.addProperty("skip", skip);
        answer.addProperty("limit", PAGE_LIMIT);
        answer.addProperty("total", mine.size());
        return answer;
    }

    private Object logoutApp(Account owner, String appId) {
        PairedApp app = pairedApps.get(appId);
        if (app == null || app.owner != owner) {
            throw new HttpError(404, "Unknown paired computer.");
        }
        pairedApps.remove(appId);
        return result("logged out");
    }

    /** The app sends the pairing token it got from "POST pair"; the owner's account token is taken too. */
    private Object fidoResponse(String auth, JsonObject body) {
        PairedApp app = pairedApps.get(body.get("appId").getAsString());
        if (app == null || !(app.token.equals(auth) || app.owner == accountToken(auth).account)) {
            throw new HttpError(404, "Unknown paired computer.");
        }
        app.fidoResponses.add(body.get("msgResponse").getAsString());
        return new JsonObject();
    }

    // ---- shared pieces ----

    private Account account(String email) {
        return accountsByEmail.computeIfAbsent(email, e -> {
            Account account = new Account();
            account.email = e;
            return account;
        });
    }

    private JsonObject tokenJson(Token token, boolean withSecret) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", token.id);
        if (withSecret) {
            json.addProperty("token", token.value);
            json.addProperty("cryptoCounter", token.cryptoCounter);
            json.add("tokenPolicy", policy(token.account));
        }
        json.addProperty("status", token.status);
        json.add("statusInfo", statusInfo(token.status));
        json.addProperty("firstName", token.account.firstName);
        json.addProperty("lastName", token.account.lastName);
        json.addProperty("id", token.account.id);
        json.add("workspace", workspace(token));
        return json;
    }

    private static JsonObject workspace(Token token) {
        JsonObject workspace = new JsonObject();
        workspace.addProperty("_id", token.workspaceId);
        workspace.addProperty("id", token.workspaceId);
        workspace.addProperty("name", token.workspaceName);
        workspace.addProperty("type", token.workspaceType);
        return workspace;
    }

    private static JsonObject statusInfo(int status) {
        JsonObject info = new JsonObject();
        info.addProperty("text", status == 20 ? "Active" : status == 40 ? "Locked" : "Inactive");
        info.addProperty("color", status == 20 ? "#2E7D32" : "#808080");
        info.addProperty("status", status);
        return info;
    }

    private static JsonObject policy(Account account) {
        JsonObject policy = new JsonObject();
        policy.addProperty("credentialType", account.credentialType);
        policy.addProperty("verification", 1);
        policy.addProperty("_id", "default");
        policy.addProperty("name", "Default");
        return policy;
    }

    private static JsonObject message(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("message", text);
        return json;
    }

    private static JsonObject result(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("res", text);
        return json;
    }

    private static java.util.Map<String, String> query(String raw) {
        java.util.Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static String newToken() {
        return UUID.randomUUID().toString();
    }
}
