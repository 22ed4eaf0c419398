/*
 * This test takes one passkey from registration to sign-in through CredentialManagerService and
 * the two passkey activities. setUp calls prepareDevice, which resets shared singletons, makes the
 * keyguard secure and stores an active local session. The test itself stores an active security
 * key, then calls the service's begin-create and begin-get handlers, collecting their results
 * synchronously through the receiver helper. It turns each offered entry's PendingIntent into an
 * activity intent with the framework request extra added. The run helper then answers the consent
 * prompts until the activity finishes. The registration's credential id has to come back in the
 * assertion, and a second relying party must get no passkey entries.
 */
package com.melrario.authenticator.fido.credentialProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.CreateCredentialRequest;
import android.service.credentials.CredentialProviderService;
import android.service.credentials.GetCredentialRequest;

import androidx.credentials.CreatePublicKeyCredentialRequest;
import androidx.credentials.CreatePublicKeyCredentialResponse;
import androidx.credentials.GetPublicKeyCredentialOption;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.provider.BeginCreateCredentialResponse;
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialResponse;
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption;
import androidx.credentials.provider.PublicKeyCredentialEntry;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.fido.FidoTestSupport;

import com.melrario.authenticator.data.source.local.AppDatabase;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity;
import com.melrario.authenticator.domain.SecurityKeyStatus;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.StorageLocation;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType;
import com.melrario.authenticator.presentation.credentialProvider.CreatePasskeyActivity;
import com.melrario.authenticator.presentation.credentialProvider.GetPasskeyActivity;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.GlobalScope;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import security.SecureSharedPreferences;

/**
 * Credential Manager asks the provider service, the chosen entry's PendingIntent opens the
 * passkey activity with the request filled in as the framework does, and the passkey is made and
 * used through the CTAP2 path.
 */
@RunWith(RobolectricTestRunner.class)
public class PasskeyProviderTest {

    /**
     * Assigned in setUp and used by run to answer consent prompts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // This has to run before the test touches any repository or database, because it clears
        // singletons left by an earlier test.
        FidoTestSupport.prepareDevice(app);
    }

    @Test
    public void aPasskeyMadeOnASecurityKeyIsOfferedAndUsedForItsRelyingPartyOnly() throws Exception {
        // The same AppDatabase instance the service later reads, so the rows inserted below are
        // visible to it.
        AppDatabase db = AppDatabase.Companion.getDatabase(app, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(app));
        // Room by default rejects database access on the main thread, so the inserts run on a
        // single-thread executor, and get() waits for them and rethrows any failure as an
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> {
            // The workspace id "w1" is the one the security key row below refers to.
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("w1", null, "Team", WorkspaceType.BUSINESS, null));
            // The generated row ids of the config and the license are kept and cast to int as the
            // key's references.
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, "Key", SecurityKeySkin.SKIN_RED, SecurityKeyVerificationType.PIN, StorageLocation.ON_SMARTPHONE, true, 5L, 3, 1));
            long license = db.userDao().insert(new SecurityKeyLicenseEntity(0, "Basic", null, SecurityKeyType.BASIC));
            db.enrollmentDao().insert(new SecurityKeyEntity("key-1", "token", "alice@example.com", "Alice", null, SecurityKeyStatus.ACTIVE, "w1",
                    (int) config, (int) license, true, false, null, 1L, 2L, null));
            // Returning a value makes the lambda a Callable, which lets it throw and lets get()
            // pass on the failure.
            return null;
        }).get();
        CredentialManagerService service = Robolectric.buildService(CredentialManagerService.class).create().get();
        // The calling package given to the service's begin handlers, matching the package used in
        // the framework requests below.
        androidx.credentials.provider.CallingAppInfo caller = new androidx.credentials.provider.CallingAppInfo("com.example.caller", new SigningInfo(), null);

        // A WebAuthn creation request for rp.example; alg -7 is ES256 in the COSE algorithm
        // registry.
        String createJson = "{\"challenge\":\"Y2hhbGxlbmdl\",\"rp\":{\"id\":\"rp.example\",\"name\":\"RP\"},"
                + "\"user\":{\"id\":\"dXNlci0x\",\"name\":\"alice\",\"displayName\":\"Alice\"},\"pubKeyCredParams\":[{\"type\":\"public-key\",\"alg\":-7}]}";
        AtomicReference<Object> created = new AtomicReference<>();
        // The result is read right after the call, so the service must deliver it before
        // returning; an error would be stored as a Throwable and fail the cast.
        service.onBeginCreateCredentialRequest(new BeginCreatePublicKeyCredentialRequest(createJson, caller, new Bundle()), new CancellationSignal(), receiver(created));
        BeginCreateCredentialResponse createEntries = (BeginCreateCredentialResponse) created.get();
        // The first create entry is labelled with the stored security key's account.
        assertEquals("alice@example.com", createEntries.getCreateEntries().get(0).getAccountName().toString());

        CreatePublicKeyCredentialRequest create = new CreatePublicKeyCredentialRequest(createJson);
        // The framework normally adds this request to the entry's intent when it opens the
        // provider activity; here it is added by hand to the saved intent.
        Intent createIntent = shadowOf(createEntries.getCreateEntries().get(0).getPendingIntent()).getSavedIntent()
                .putExtra(CredentialProviderService.EXTRA_CREATE_CREDENTIAL_REQUEST, new CreateCredentialRequest(
                        new CallingAppInfo("com.example.caller", new SigningInfo()), create.getType(), create.getCredentialData()));
        // Consent prompts raised during creation are approved inside run.
        Intent createResult = run(Robolectric.buildActivity(CreatePasskeyActivity.class, createIntent));
        android.credentials.CreateCredentialResponse createResponse = createResult.getParcelableExtra(
                CredentialProviderService.EXTRA_CREATE_CREDENTIAL_RESPONSE, android.credentials.CreateCredentialResponse.class);
        // createFrom rebuilds the Jetpack response from the framework response data so that the
        // registration JSON can be read.
        String registration = ((CreatePublicKeyCredentialResponse) androidx.credentials.CreateCredentialResponse.Companion
                .createFrom(create.getType(), createResponse.getData())).getRegistrationResponseJson();
        // Kept so that the sign-in result can be matched to the passkey just made.
        String credentialId = new JSONObject(registration).getString("id");

        // A sign-in request for the same rpId as the registration.
        String getJson = "{\"challenge\":\"c2lnbi1pbg\",\"rpId\":\"rp.example\"}";
        BeginGetCredentialResponse offered = begin(service, getJson, caller);
        // Exactly one passkey entry is expected: the one just registered.
        assertEquals(1, offered.getCredentialEntries().size());
        PublicKeyCredentialEntry entry = (PublicKeyCredentialEntry) offered.getCredentialEntries().get(0);

        GetPublicKeyCredentialOption option = new GetPublicKeyCredentialOption(getJson);
        // A framework GetCredentialRequest with one option, built from the Jetpack option's type,
        // request data and candidate query data.
        Intent getIntent = shadowOf(entry.getPendingIntent()).getSavedIntent()
                .putExtra(CredentialProviderService.EXTRA_GET_CREDENTIAL_REQUEST, new GetCredentialRequest(
                        new CallingAppInfo("com.example.caller", new SigningInfo()), Collections.singletonList(
                        new android.credentials.CredentialOption.Builder(option.getType(), option.getRequestData(), option.getCandidateQueryData()).build())));
        // Consent prompts during sign-in are also approved inside run.
        Intent getResult = run(Robolectric.buildActivity(GetPasskeyActivity.class, getIntent));
        android.credentials.GetCredentialResponse getResponse = getResult.getParcelableExtra(
                CredentialProviderService.EXTRA_GET_CREDENTIAL_RESPONSE, android.credentials.GetCredentialResponse.class);
        // The credential data is converted back into a Jetpack PublicKeyCredential to read its
        // assertion JSON.
        JSONObject assertion = new JSONObject(((PublicKeyCredential) androidx.credentials.Credential.Companion.createFrom(
                PublicKeyCredential.TYPE_PUBLIC_KEY_CREDENTIAL, getResponse.getCredential().getData())).getAuthenticationResponseJson());
        // The assertion has to use the credential made above.
        assertEquals(credentialId, assertion.getString("id"));
        // The assertion response has to carry a non-empty signature.
        assertFalse(assertion.getJSONObject("response").getString("signature").isEmpty());

        // Another relying party has no passkey: only the entry that opens the app is offered.
        BeginGetCredentialResponse none = begin(service, "{\"challenge\":\"eA\",\"rpId\":\"other.example\"}", caller);
        assertTrue(none.getCredentialEntries().isEmpty());
        // That leaves exactly one action in the response.
        assertEquals(1, none.getActions().size());
    }

    /**
     * Sends a begin-get request with one public-key option, id "option-1", and returns the
     * response, which is read synchronously as in begin-create.
     */
    private static BeginGetCredentialResponse begin(CredentialManagerService service, String json, androidx.credentials.provider.CallingAppInfo caller) {
        AtomicReference<Object> result = new AtomicReference<>();
        service.onBeginGetCredentialRequest(new BeginGetCredentialRequest(Collections.singletonList(
                new BeginGetPublicKeyCredentialOption(new Bundle(), "option-1", json)), caller), new CancellationSignal(), receiver(result));
        return (BeginGetCredentialResponse) result.get();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static OutcomeReceiver receiver(AtomicReference<Object> result) {
        return new OutcomeReceiver() {
            @Override
            public void onResult(Object value) {
                result.set(value);
            }

            @Override
            public void onError(Throwable error) {
                result.set(error);
            }
        };
    }

    /** Creates the activity and answers the consent prompts with yes until it finishes with a result. */
    private Intent run(ActivityController<? extends Activity> controller) throws Exception {
        // Only onCreate is driven; the activity starts its work from there.
        Activity activity = controller.create().get();
        // The loop gives up after 20 seconds; an activity still open at that point fails the
        // result-code check.
        long deadline = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper and answers at most one consent request, then sleeps 10
        // ms so that background work can move on.
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            FidoTestSupport.answerConsent(app);
            Thread.sleep(10);
        }
        // A failure or a timeout shows up here as a result code other than RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }
}
