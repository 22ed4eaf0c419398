/*
 * Runs the app's requesters, loaders and use cases end to end under Robolectric against the shared
 * StandInServer, and checks which callback each one reports. Before each test, the RxAndroid
 * main-thread scheduler becomes trampoline and ServerAddressUtil is pointed at the server's base
 * URL. After each test, the scheduler hook is reset. Callbacks are built by Calls, a dynamic proxy
 * that records each call, and its take method blocks the test thread until exactly the expected
 * call has come, then returns that call's first argument. Server state such as account locks and
 * the minimum app version is changed partway through a test and set back afterwards.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import account.request.AccountStatusPresenter;
import account.request.CreateKeyCallback;
import account.request.CreateKeyRequester;
import account.request.RemoteCredentialDeleter;
import account.request.CredentialListCallback;
import account.request.CredentialListLoader;
import account.request.DeleteCredentialCallback;
import account.request.SignDataCallback;
import account.request.SignDataLoader;
import account.request.TokenCallback;
import account.request.TokenStatusCallback;
import account.request.WorkspaceStatusLoader;
import app.activation2.RequestActivationEmail;
import app.activation2.SignWithCode;
import app.createkey.CreateKeyUseCase;
import app.notifyservice.AppVersionCallback;
import app.notifyservice.AppVersionUpdater;
import app.notifyservice.NotifyIdCallback;
import app.notifyservice.NotifyIdUpdateCallback;
import app.notifyservice.NotifyIdFetcher;
import app.notifyservice.NotifyIdUpdaterImpl;
import app.notifyservice.PushTokenCallback;
import app.notifyservice.PushTokenUpdater;
import app.pairing2.WelriMexRepositoryImpl;
import callback.Event;
import co.nstant.in.cbor.CborDecoder;
import app.pairing3.AllWelriMexCallback;
import app.pairing3.AllWelriMexRequester;
import app.pairing3.LogoutWelriMexCallback;
import app.pairing3.LogoutWelriMexRequester;
import com.melrario.authenticator.domain.NotifyServiceProvider;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel;
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel;
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel;
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel;
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel;
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;
import credential.CredentialErrorCode;
import fido.ctap2.msg.CoseKey;
import fido.pairing2.PairingCallback;
import fido.pairing2.PairingInteractor;
import fido.validation.TokenValidator;
import fido.validation.ValidationCallback;
import fido.validation.ValidationError;
import gateway.ActivationEmailRepositoryImpl;
import gateway.SignWithCodeRepository;
import gateway.RemoteCredentialRepository;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import mapper.ActivationEmailMapper;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.HeaderInterceptor;
import network.NetworkModule;
import repository.TokenRepository;
import server.ServerAddressUtil;
import standin.StandInServer;
import vallatec.FetchLogCallback;
import vallatec.FetchLogsImpl;
import vallatec.SendLogCallback;
import vallatec.SendLogsImpl;
import vallatec.VallaTecCallback;
import vallatec.VallaTecDeleterImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The requesters as the program calls them (each injects itself through App's component) against
 * the stand-in server. The answers come on background threads, as in the app, so each check waits
 * for its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestersTest {
    /**
     * Several tests change this server's state (locks, minimum app version) and set it back
     * afterwards, so later tests start from an unlocked account and a minimum of 1.0.
     */
    private final StandInServer server = StandInServer.shared();

    @Before
    public void pointAtStandIn() {
        // With trampoline, work sent to the main-thread scheduler runs at once on whichever thread
        // emits it. Callbacks then reach the Calls proxy from the background thread instead of
        // waiting on a main looper that the blocked test thread never runs.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Every requester built after this sends its requests to the server's base URL.
        new ServerAddressUtil((Application) ApplicationProvider.getApplicationContext()).useLocalServer(server.baseUrl());
    }

    @After
    public void resetMainThread() {
        // Drops the scheduler hook so the trampoline replacement does not carry over into other
        // test classes.
        RxAndroidPlugins.reset();
    }

    /** Records the callback methods called (default methods run as given), in order, and the first argument of the last call. */
    private static final class Calls {
        /**
         * The proxy writes this list on the callback's thread, and take reads and clears it on the
         * test thread; both sides hold this Calls monitor.
         */
        final List<String> names = new ArrayList<>();
        /**
         * Holds the first argument of the latest recorded call, or null for a method with no
         * parameters. take returns it, and the next call overwrites it.
         */
        Object last;

        <T> T of(Class<T> type) {
            // Every proxy made here shares this instance's list, so one Calls object can serve
            // request after request as long as take runs between them.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                // A default method may forward to an abstract one. That inner call comes back
                // through this handler and is recorded under its own name, while the default
                // method itself is not recorded.
                if (method.isDefault()) {
                    return InvocationHandler.invokeDefault(proxy, method, args); // as the implementors have them
                }
                // Inside the lambda, this is the Calls object, so the lock here is the same
                // monitor that take waits on.
                synchronized (this) {
                    names.add(method.getName());
                    // For example, onComplete() arrives with args null and stores null, while
                    // onFailure stores the error code that take then returns.
                    last = args == null ? null : args[0];
                    // Wakes take, which may be waiting for the first call or sitting in its 200 ms
                    // grace wait.
                    notifyAll();
                }
                return null;
            }));
        }

        /**
         * Because take is synchronized, it holds the monitor except while inside wait, which
         * releases it so the handler can record a call.
         */
        synchronized Object take(String expected) throws InterruptedException {
            // Gives each request up to five seconds. If nothing comes, the loop ends and the
            // assertion below fails against an empty list.
            long end = System.currentTimeMillis() + 5000;
            while (names.isEmpty() && System.currentTimeMillis() < end) {
                // Waits in 100 ms slices and rechecks the clock, so an early notify or a spurious
                // wakeup just leads to another check.
                wait(100);
            }
            // This uses wait rather than sleep, so the handler can still take the monitor and add
            // a late call. A notify ends the wait early, and by then the call is already in the
            // list.
            wait(200); // a second, wrong call would come now
            // Exactly one call with the expected name must be present. For example, [onSuccess,
            // onError], or [onError] when onSuccess was expected, both fail.
            assertEquals(List.of(expected), names);
            // Clearing lets the next request on this Calls object start from an empty list.
            names.clear();
            return last;
        }
    }

    @Test
    public void notifyIdAppVersionAndPushTokenWith426And401() throws Exception {
        // The returned account token is what the notify-id binding and the locked-account check
        // use.
        String token = server.activeToken("ed@example.org", "Acme");
        Calls calls = new Calls();
        // onSuccess carries the registration response, whose notifyId the following three calls
        // all refer to.
        new NotifyIdFetcher().fetchNotifyId("1.0", "android", "push-1", NotifyServiceProvider.FIREBASE.getValue(), calls.of(NotifyIdCallback.class));
        String notifyId = ((InitNewPushNotificationResponseModel) calls.take("onSuccess")).getNotifyId();
        new AppVersionUpdater().fetchAppVersion(notifyId, "1.1", "android", calls.of(AppVersionCallback.class));
        calls.take("onSuccess");
        new PushTokenUpdater().updatePushToken(notifyId, "push-2", NotifyServiceProvider.PUSHY, calls.of(PushTokenCallback.class));
        calls.take("onSuccess");
        // The server's stored registration shows that both updates were applied, not just
        // acknowledged.
        assertEquals("1.1", server.notifyRegistration(notifyId).get("appVersion").getAsString());
        assertEquals("push-2", server.notifyRegistration(notifyId).get("token").getAsString());
        new NotifyIdUpdaterImpl().updateNotifyId(token, notifyId, calls.of(NotifyIdUpdateCallback.class));
        calls.take("onSuccess");

        // A version below the server's minimum of 1.0 is the 426 case in the test name, and
        // AppVersionUpdater reports it through onError.
        new AppVersionUpdater().fetchAppVersion(notifyId, "0.9", "android", calls.of(AppVersionCallback.class));
        calls.take("onError");
        // A locked account gives the 401 case of the test name, which NotifyIdUpdaterImpl also
        // reports as onError; the lock is lifted right after.
        server.lockAccount("ed@example.org", true);
        new NotifyIdUpdaterImpl().updateNotifyId(token, notifyId, calls.of(NotifyIdUpdateCallback.class));
        calls.take("onError");
        server.lockAccount("ed@example.org", false);
    }

    @Test
    public void accountAndWorkspaceStatusWith401LockAnd426() throws Exception {
        String token = server.activeToken("eva@example.org", "Acme");
        TokenRepository sessions = TokenRepository.getInstance(ApplicationProvider.getApplicationContext());
        // The session starts INACTIVE, so the ACTIVE status asserted below shows that the status
        // check wrote the server's answer into the stored session.
        sessions.saveSession(new ApiSession("s1", token, TokenStatus.INACTIVE, "Inactive", "#808080", "Acme", null, "w1", WorkspaceType.BUSINESS,
                "Eva", "Old", "t1", 0L, TokenType.LOCAL, TokenVerification.NONE, "p1", "Policy"));
        Calls calls = new Calls();
        new AccountStatusPresenter().requestToken(token, calls.of(TokenCallback.class));
        calls.take("onSuccess");
        new WorkspaceStatusLoader().loadStatus(token, calls.of(TokenStatusCallback.class));
        calls.take("onActive");
        assertEquals(TokenStatus.ACTIVE, sessions.getSession().getStatus());

        server.lockAccount("eva@example.org", true);
        // The same request on a locked account must fail and also mark the stored session, as the
        // two assertions below check.
        new AccountStatusPresenter().requestToken(token, calls.of(TokenCallback.class));
        calls.take("onError");
        assertEquals(TokenStatus.LOCKED, sessions.getSession().getStatus());
        assertEquals("Unauthorized", sessions.getSession().getStatusText());
        server.lockAccount("eva@example.org", false);

        // A minimum above the app's version gives 426, which the two classes report differently:
        // onComplete from AccountStatusPresenter and onUpgradeRequired from WorkspaceStatusLoader.
        server.setMinimumAppVersion("9.0");
        try {
            new AccountStatusPresenter().requestToken(token, calls.of(TokenCallback.class));
            calls.take("onComplete");
            new WorkspaceStatusLoader().loadStatus(token, calls.of(TokenStatusCallback.class));
            calls.take("onUpgradeRequired");
        } finally {
            // Sitting in finally, this lowers the minimum back to 1.0 even when a take fails, so
            // other tests are not affected.
            server.setMinimumAppVersion("1.0");
        }
    }

    @Test
    public void localLogsSentFetchedAndDeleted() throws Exception {
        String token = server.activeToken("flo@example.org", "Acme");
        Calls calls = new Calls();
        // MakeCredential {2: {"id": "rp.example"}} in the frame the control point received: MSG (0x83), two length bytes
        new SendLogsImpl().sendLogs(token, "cred-1", "83001201a102a16269646a72702e6578616d706c65", calls.of(SendLogCallback.class));
        calls.take("onSuccess");
        // Reads the stored logs back; the first entry is the one just sent.
        new FetchLogsImpl().fetchLogs(token, null, 1, 10, calls.of(FetchLogCallback.class));
        FetchLocalVallaTecResponseModel logs = (FetchLocalVallaTecResponseModel) calls.take("onSuccess");
        // The server takes the relying-party id from the sent frame, so a match shows the frame
        // arrived whole.
        assertEquals("rp.example", logs.getLogs().get(0).getRpInfo().getId());
        new VallaTecDeleterImpl().deleteLogs(token, "cred-1", calls.of(VallaTecCallback.class));
        calls.take("onSuccess");
        // A second delete for the same credential finds nothing left and reports onError.
        new VallaTecDeleterImpl().deleteLogs(token, "cred-1", calls.of(VallaTecCallback.class));
        calls.take("onError");
    }

    @Test
    public void remoteKeySignsIsListedAndDeletedOnce() throws Exception {
        String token = server.activeToken("gus@example.org", "Acme");
        server.setCredentialType("gus@example.org", 2);
        TokenRepository sessions = TokenRepository.getInstance(ApplicationProvider.getApplicationContext());
        // The session is saved as REMOTE so the status check below can show that the loader keeps
        // the token type.
        sessions.saveSession(new ApiSession("s1", token, TokenStatus.ACTIVE, "Active", "#2E7D32", "Acme", null, "w1", WorkspaceType.BUSINESS,
                "Gus", "Remote", "t1", 0L, TokenType.REMOTE, TokenVerification.NONE, "p1", "Policy"));
        Calls status = new Calls();
        new WorkspaceStatusLoader().loadStatus(token, status.of(TokenStatusCallback.class));
        status.take("onActive");
        assertEquals("a remote session stays remote through a status check", TokenType.REMOTE, sessions.getSession().getTokenType());
        // blockingLast waits for the use case's final Resource, whose data holds the created key
        // with its credential id and hex public key.
        CreateKeyModel key = new CreateKeyUseCase(new RemoteCredentialRepository(activationApi()))
                .createKey(token, "rp.example", "Gus", null, "u1", null, null, null, "s1").blockingLast().getData();
        Calls calls = new Calls();
        // Lists page 1 of the account's credentials; the new key must be the first entry.
        new CredentialListLoader().loadCredentials(token, 1, calls.of(CredentialListCallback.class));
        assertEquals(key.getCredentialId(), ((GetAllCredentialsModel) calls.take("onLoaded")).getCredentials().get(0).getId());

        // The test hashes the word itself and sends the 32-byte digest in Base64; the server signs
        // those bytes.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("challenge".getBytes());
        new SignDataLoader().loadSignData(token, key.getCredentialId(), Base64.getEncoder().encodeToString(digest), 1, calls.of(SignDataCallback.class));
        byte[] signature = ((SignDataModel) calls.take("onSuccess")).getSignature().getData();
        AlgorithmParameters p256 = AlgorithmParameters.getInstance("EC");
        p256.init(new ECGenParameterSpec("secp256r1"));
        // The public key is in hex. The first two digits (one leading byte) are dropped, digits 2
        // to 65 give the 32-byte x, and the rest give the 32-byte y; both are read as positive
        // numbers.
        ECPoint point = new ECPoint(new BigInteger(key.getPublicKey().substring(2, 66), 16), new BigInteger(key.getPublicKey().substring(66), 16));
        // NONEwithECDSA does not hash its input, so the verifier is given the digest that was sent
        // for signing, not the word challenge.
        Signature verifier = Signature.getInstance("NONEwithECDSA");
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, p256.getParameterSpec(ECParameterSpec.class))));
        verifier.update(digest);
        assertTrue("the signature is the remote key's", verifier.verify(signature));

        // The first delete succeeds. The second gets NOT_FOUND_THIS_CREDENTIAL as onFailure's
        // argument, which take returns.
        new RemoteCredentialDeleter().deleteCredential(token, key.getCredentialId(), calls.of(DeleteCredentialCallback.class));
        calls.take("onDeleted");
        new RemoteCredentialDeleter().deleteCredential(token, key.getCredentialId(), calls.of(DeleteCredentialCallback.class));
        assertEquals(CredentialErrorCode.NOT_FOUND_THIS_CREDENTIAL, calls.take("onFailure"));
    }

    @Test
    public void createKeyRequesterGivesTheRemoteKeyAsCoseAndFailsOnABadToken() throws Exception {
        String token = server.activeToken("gil@example.org", "Acme");
        Calls calls = new Calls();
        // The Event from onSuccess carries the key in the form the app stores it: an alias, a key
        // handle, and a CBOR-encoded COSE public key.
        new CreateKeyRequester().createKey(token, "rp.example", "Gil", null, "u2", null, null, null, "s2", calls.of(CreateKeyCallback.class));
        Event event = (Event) calls.take("onSuccess");
        // The alias must be the key handle in hex, which is the same id that signing uses below.
        assertEquals(event.getKeyAlias(), app.util.HexUtils.bytesToHex(event.getKeyHandle()));
        // CborDecoder.decode returns a list of data items, and the first one is the COSE key map.
        CoseKey cose = new CoseKey().decode(CborDecoder.decode(event.getEncodedPublicKey()).get(0));

        byte[] digest = MessageDigest.getInstance("SHA-256").digest("challenge".getBytes());
        // Signs with the alias as the credential id. The onSuccess result is taken only inside the
        // assertion, after the verifier is ready; this works because take returns at once if the
        // call has already come.
        new SignDataLoader().loadSignData(token, event.getKeyAlias(), Base64.getEncoder().encodeToString(digest), 1, calls.of(SignDataCallback.class));
        AlgorithmParameters p256 = AlgorithmParameters.getInstance("EC");
        p256.init(new ECGenParameterSpec("secp256r1"));
        // The COSE coordinates are raw big-endian bytes, and signum 1 keeps a coordinate whose top
        // bit is set from reading as negative.
        ECPoint point = new ECPoint(new BigInteger(1, cose.xCoordinate), new BigInteger(1, cose.yCoordinate));
        Signature verifier = Signature.getInstance("NONEwithECDSA");
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, p256.getParameterSpec(ECParameterSpec.class))));
        verifier.update(digest);
        assertTrue("the COSE key is the remote key", verifier.verify(((SignDataModel) calls.take("onSuccess")).getSignature().getData()));

        // An unknown token must make the same requester report onFailure.
        new CreateKeyRequester().createKey("not-a-token", "rp.example", "Gil", null, "u2", null, null, null, "s2", calls.of(CreateKeyCallback.class));
        calls.take("onFailure");
    }

    @Test
    public void pairedComputersListedAndLoggedOutWith403() throws Exception {
        String token = server.activeToken("hal@example.org", "Acme");
        Calls calls = new Calls();
        // offerPairing returns the QR content for a computer. requestPairing then answers with the
        // app id and the pairing token that the calls below use.
        String qr = server.offerPairing("Office PC", "Windows", "11", "10.0.0.2");
        // As the screens do: no pairing token yet, the session's token id (the account id) in userInfo
        new PairingInteractor().requestPairing("", new PairingRequestBodyModel(qr, new SmartPhoneModel("Android", "Pixel"), new UserInfoModel(server.accountId("hal@example.org")), "", ""), calls.of(PairingCallback.class));
        PairingResponseModel paired = (PairingResponseModel) calls.take("onSuccess");
        String appId = paired.getAppId();
        String pairingToken = paired.getToken();
        // Paired computers are listed with the pairing token, not the account token.
        new AllWelriMexRequester().fetchAllPairedPcs(pairingToken, 1, calls.of(AllWelriMexCallback.class));
        assertEquals("Office PC", ((AllWelriMexResponseModel) calls.take("onSuccess")).getApps().get(0).getPCName());
        new LogoutWelriMexRequester().logoutWelriMex(pairingToken, appId, calls.of(LogoutWelriMexCallback.class));
        calls.take("onSuccess");
        // After logout, the same listing reports a total of 0.
        new AllWelriMexRequester().fetchAllPairedPcs(pairingToken, 1, calls.of(AllWelriMexCallback.class));
        assertEquals(0, ((AllWelriMexResponseModel) calls.take("onSuccess")).getTotal());

        // Listing with the account token instead gets the 403 case of the test name, reported as
        // onError.
        new AllWelriMexRequester().fetchAllPairedPcs(token, 1, calls.of(AllWelriMexCallback.class));
        calls.take("onError");
    }

    @Test
    public void tokenValidatorTellsAnExpiredActivationTokenByTheServersMessage() throws Exception {
        ActivationApi api = activationApi();
        // blockingLast runs the activation e-mail request to completion, so the server has a code
        // for lastCode to return.
        new RequestActivationEmail(new ActivationEmailRepositoryImpl(api, new ActivationEmailMapper())).execute("ida@example.org").blockingLast();
        // Signing in with that code yields the activation token that the validator checks.
        String activationToken = new SignWithCode(new SignWithCodeRepository(api))
                .execute("ida@example.org", server.lastCode("ida@example.org")).blockingLast().getData().getToken();
        Calls calls = new Calls();
        new TokenValidator().validateToken(activationToken, calls.of(ValidationCallback.class));
        calls.take("onSuccess");
        // Once activations expire, the server answers with its expired-token message, and
        // TokenValidator maps that message to INVALID_TOKEN.
        server.expireActivations();
        new TokenValidator().validateToken(activationToken, calls.of(ValidationCallback.class));
        assertEquals(ValidationError.INVALID_TOKEN, calls.take("onError"));
    }

    @Test
    public void offlineTheRepositoryAnswersWithoutCallingAndTheRequesterOnlySaysUnavailable() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Each connectivity callback the app registered is told the network is gone, so the app's
        // connectivity check sees the host as offline.
        shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onLost(ShadowNetwork.newInstance(1)));
        try {
            // The repository answers with an error Resource on its own, and unusedService fails
            // the test if the service is touched.
            assertEquals("Internet connection is unavailable.",
                    new WelriMexRepositoryImpl(unusedService()).getPairedPcs("token", 1).blockingFirst().getError().getMessage());
            Calls calls = new Calls();
            new NotifyIdFetcher().fetchNotifyId("1.0", "android", "push-3", NotifyServiceProvider.FIREBASE.getValue(), calls.of(NotifyIdCallback.class));
            // While offline, NotifyIdFetcher reports only onUnavailable.
            calls.take("onUnavailable");
        } finally {
            // In finally, the callbacks get back a network with the internet capability, so later
            // tests, including ServerApiTest's online assertion, see the host as connected.
            shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), online));
        }
    }

    private static FidoHttpService unusedService() {
        // Any method call on this proxy throws, so reaching the service at all fails the test.
        return (FidoHttpService) Proxy.newProxyInstance(FidoHttpService.class.getClassLoader(), new Class<?>[]{FidoHttpService.class}, (proxy, method, args) -> {
            throw new AssertionError("offline, the service is not called");
        });
    }

    private static ActivationApi activationApi() {
        // Wires the client the way NetworkModule does: the logging interceptor and
        // HeaderInterceptor go in the HTTP client, Retrofit sits over it, and the activation API
        // comes from that Retrofit.
        NetworkModule module = new NetworkModule();
        return module.provideActivationApi(module.provideRetrofit(module.provideHttpClient(module.provideLoggingInterceptor(), new HeaderInterceptor())));
    }
}
