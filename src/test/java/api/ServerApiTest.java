/*
 * Calls the app's Retrofit services directly against the shared StandInServer and checks both the
 * decoded bodies and the HTTP errors the app reads. Before each test, it confirms the connectivity
 * check sees the host online, points ServerAddressUtil at the server, and builds one Retrofit
 * through NetworkModule; the activation, notify and FIDO-over-HTTP services all come from it. The
 * helpers activationToken and activate replay the e-mail, code and token steps to get an account
 * token. failure turns an HttpException into a code and message pair. Every call is read with
 * blockingFirst, so each step completes before the next one starts.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoRequestModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel;
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel;
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel;
import com.melrario.authenticator.domain.gate.newactivation.TokenModel;
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import network.HeaderInterceptor;
import network.NetworkConnectivity;
import network.NetworkModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * The server's services, built as the component builds them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * The lock and minimum version changed below are set back after use, so later tests start from
     * an unlocked account and a minimum of 1.0.
     */
    private final StandInServer server = StandInServer.shared();
    private ActivationApi activation;
    private NotifyService notify;
    private FidoHttpService fido;

    @Before
    public void pointAtStandIn() {
        // Fails early if an earlier test left the connectivity check offline, as RequestersTest's
        // offline test does until its finally block runs.
        assertTrue("the repositories see the host online", NetworkConnectivity.isConnected());
        new ServerAddressUtil((Application) ApplicationProvider.getApplicationContext()).useLocalServer(server.baseUrl());
        NetworkModule module = new NetworkModule();
        // All three services share this Retrofit and its client with the logging and header
        // interceptors.
        Retrofit retrofit = module.provideRetrofit(module.provideHttpClient(module.provideLoggingInterceptor(), new HeaderInterceptor()));
        activation = module.provideActivationApi(retrofit);
        notify = module.provideNotifyService(retrofit);
        fido = module.provideFidoHttpService(retrofit);
    }

    /** The activation e-mail and its code, as the e-mail verification screens send them. */
    private String activationToken(String email) {
        JsonObject emailBody = new JsonObject();
        emailBody.addProperty("email", email);
        // The server confirms the e-mail with this exact message, and the code it generated is
        // then read back through lastCode.
        assertEquals("The activation e-mail was sent.", activation.sendActivationEmail(emailBody).blockingFirst().getMessage());
        JsonObject authentication = new JsonObject();
        authentication.addProperty("email", email);
        authentication.addProperty("code", server.lastCode(email));
        JsonObject codeBody = new JsonObject();
        // The sign-in body nests the e-mail and code under authentication: {"authentication":
        // {"email": ..., "code": ...}}.
        codeBody.add("authentication", authentication);
        return activation.signWithCode(codeBody).blockingFirst().getToken();
    }

    /** Workspace tokens of the activation, activated as the token screens do; returns the account token. */
    private String activate(String email) {
        String activationToken = activationToken(email);
        // A workspace token is added on the server before listing, so getTokens returns an entry
        // to activate.
        server.addWorkspaceToken(email, "Acme");
        List<TokenModel> tokens = activation.getTokens(activationToken).blockingFirst();
        assertEquals("Acme", tokens.get(0).getWorkspace().getName());
        JsonArray ids = new JsonArray();
        ids.add(tokens.get(0).get_id());
        JsonObject tokensBody = new JsonObject();
        // getAllTokenInfo takes the chosen ids under tokensIds and returns one entry per token,
        // with its status and account token.
        tokensBody.add("tokensIds", ids);
        AllTokenInfoModel active = activation.getAllTokenInfo(activationToken, tokensBody).blockingFirst().get(0);
        // This is the same status 20 that getTokenStatus returns for the token in the first test.
        assertEquals(20, active.getStatus());
        return active.getToken();
    }

    @Test
    public void activationApiServesTheActivationAndTheLocalLogs() {
        String token = activate("ana@example.org");
        TokenResponseModel status = activation.getAccountStatus(token).blockingFirst();
        assertEquals("Acme", status.getWorkspace().getName());
        assertEquals(20, activation.getTokenStatus(token, "android", "1.0").blockingFirst().getStatus());
        // MakeCredential {2: {"id": "rp.example"}} framed as the app sends it: MSG (0x83), two length bytes
        JsonObject log = new JsonObject();
        log.addProperty("credentialId", "cred-1");
        log.addProperty("cTapRequest", "83001201a102a16269646a72702e6578616d706c65");
        // Stores one log under cred-1. The fetch right after finds exactly that log, with the
        // relying-party id taken from the frame.
        activation.sendLocalVallaTec(token, log).blockingFirst();
        FetchLocalVallaTecResponseModel logs = activation.fetchLocalVallaTec(token, 1, 10, null).blockingFirst();
        assertEquals(1, logs.getTotal());
        assertEquals("rp.example", logs.getLogs().get(0).getRpInfo().getId());
        // Deleting by credential id empties the list, so the total drops from 1 to 0.
        activation.deleteRaldeLin(token, "cred-1").blockingFirst();
        assertEquals(0, activation.fetchLocalVallaTec(token, 1, 10, null).blockingFirst().getTotal());
    }

    @Test
    public void notifyServiceRegistersAndUpdatesThePushToken() {
        JsonObject push = new JsonObject();
        push.addProperty("token", "push-1");
        push.addProperty("notificationProvider", 1);
        // Registering returns the notifyId that both later updates and the account binding refer
        // to.
        String notifyId = notify.initPushNotification("1.0", "android", push).blockingFirst().getNotifyId();
        notify.updateAppVersion(notifyId, "1.1", "android").blockingFirst();
        push.addProperty("token", "push-2");
        push.addProperty("notificationProvider", 3);
        // Sending a new token and provider overwrites the stored push token, as the server's
        // record shows.
        notify.updatePushNotificationToken(notifyId, push).blockingFirst();
        assertEquals("push-2", server.notifyRegistration(notifyId).get("token").getAsString());
        assertEquals("1.1", server.notifyRegistration(notifyId).get("appVersion").getAsString());
        JsonObject bind = new JsonObject();
        bind.addProperty("notifyId", notifyId);
        // The binding uses the token of a fresh account activated here, with the notifyId in the
        // body.
        activation.updateNotifyId(activate("bo@example.org"), bind).blockingFirst();
    }

    @Test
    public void fidoHttpServicePairsListsAnswersAndLogsOut() {
        activate("cy@example.org");
        String qr = server.offerPairing("Office PC", "Windows", "11", "10.0.0.2");
        PairingRequestBodyModel body = new PairingRequestBodyModel(qr, new SmartPhoneModel("Android", "Pixel"), new UserInfoModel(server.accountId("cy@example.org")), "", "");
        // The empty first argument is the missing pairing token. The response carries the pairing
        // token and the app id used below.
        PairingResponseModel paired = fido.pair("", body).blockingFirst();
        String token = paired.getToken();
        assertEquals("Office PC", paired.getAppInfo().getPCName());
        AllWelriMexResponseModel pcs = fido.getAllPairedPcs(token, 1).blockingFirst();
        assertEquals("Windows", pcs.getApps().get(0).getOs().getName());
        // The acknowledgement sends 9000 for this app id, and the server keeps it in
        // fidoResponses.
        fido.httpFidoAcknowledge(token, new HttpFidoRequestModel("9000", paired.getAppId())).blockingFirst();
        assertEquals(List.of("9000"), server.fidoResponses(paired.getAppId()));
        // After logout, the pairing token lists a total of 0 computers.
        fido.logoutWelriMex(token, paired.getAppId()).blockingFirst();
        assertEquals(0, fido.getAllPairedPcs(token, 1).blockingFirst().getTotal());
    }

    @Test
    public void errorsCarryTheCodesAndMessagesTheCodeReadsFor() throws Exception {
        String token = activate("di@example.org");
        String activationToken = activationToken("di@example.org");
        // Before expiry, validation returns the workspace of the activation.
        assertEquals("Acme", activation.validateToken(activationToken).blockingFirst().getWorkspace().getName());
        server.expireActivations();
        // After expiry, the error is 403 with the server's INVALID_ACTIVATION_TOKEN message, the
        // message TokenValidator tells apart in RequestersTest.
        assertEquals(new Failure(403, StandInServer.INVALID_ACTIVATION_TOKEN), failure(activation.validateToken(activationToken)));
        server.lockAccount("di@example.org", true);
        // A locked account gets 401 on the status request; only the code is compared here.
        assertEquals(401, failure(activation.getAccountStatus(token)).code);
        server.lockAccount("di@example.org", false);
        server.setMinimumAppVersion("2.0");
        try {
            // A minimum of 2.0 makes the same status request fail with 426; finally lowers it back
            // to 1.0.
            assertEquals(426, failure(activation.getAccountStatus(token)).code);
        } finally {
            server.setMinimumAppVersion("1.0");
        }
    }

    /**
     * A record compares by code and message, so one assertEquals checks both.
     */
    private record Failure(int code, String message) {
    }

    private static Failure failure(Observable<?> call) throws Exception {
        try {
            // HttpException is unchecked, so blockingFirst rethrows it as it is and the catch
            // below can read the status.
            call.blockingFirst();
        } catch (HttpException e) {
            // The error body is JSON with a message field, and it is read only once here because
            // the body stream can be consumed only once.
            return new Failure(e.code(), new JSONObject(e.response().errorBody().string()).getString("message"));
        }
        // Reached only when the call emitted a value, which these error checks treat as a failure.
        throw new AssertionError("the call succeeded");
    }
}
