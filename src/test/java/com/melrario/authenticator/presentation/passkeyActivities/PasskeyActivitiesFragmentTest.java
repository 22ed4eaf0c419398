package com.melrario.authenticator.presentation.passkeyActivities;

import static org.junit.Assert.assertEquals;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.await;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.melrario.authenticator.R;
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

import api.ActivationApi;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import kotlinx.coroutines.GlobalScope;

import network.HeaderInterceptor;
import network.NetworkModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import security.SecureSharedPreferences;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Passkey activities: the screen, added to an activity with its arguments (passkey, its
 * security key, no filter) as a host would, pages the passkey's activities from the server (not
 * those of another passkey); a filter for a request the passkey never made (the user's slip)
 * shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class PasskeyActivitiesFragmentTest {

    /**
     * Request strings sent as the `cTapRequest` of logged activities; the first row is expected to
     * show the registered label.
     */
    private static final String MAKE_CREDENTIAL = "83c231cf0fda463df62f4f26037ddc7375c4de6a01";
    private static final String GET_ASSERTION = "83000e02a1016a72702e6578616d706c65";

    private final StandInServer server = StandInServer.shared();
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Clears the static database instance after each test, so a later test opens its own database
     * instead of reusing this test's instance.
     */
    @After
    public void forgetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void pagesThePasskeysActivitiesAndAFilterWithNoneShowsTheEmptyView() throws Exception {
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        String token = server.activeToken("activities@example.org", "Team");
        // Stores the passkey "cred-act" under key "key-1", which matches the ids passed to the
        // fragment in `open`.
        addPasskey(token, "cred-act");
        NetworkModule module = new NetworkModule();
        // Builds the API through the module's own chain: the logging interceptor and header
        // interceptor go into the HTTP client, the client into Retrofit, and Retrofit into the
        // API.
        ActivationApi api = module.provideActivationApi(module.provideRetrofit(module.provideHttpClient(module.provideLoggingInterceptor(), new HeaderInterceptor())));
        log(api, token, "cred-act", MAKE_CREDENTIAL);
        log(api, token, "cred-act", GET_ASSERTION);
        // A log for another credential on the same token, which the list must leave out.
        log(api, token, "cred-other", GET_ASSERTION);

        RecyclerView list = open(null).findViewById(R.id.list);
        // Two rows means only the passkey's own two logs were paged in.
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        list.measure(0, 0);
        // The list needs a measure and a layout pass before a view holder exists at position 0.
        list.layout(0, 0, 1080, 1920);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1);
        // The row text is the registered label, then " · ", then the relying party id stored for
        // the credential.
        assertEquals(app.getString(R.string.passkey_activity_registered) + " · rp.example", first.getText().toString());

        // A second, separate activity is opened with a request filter that neither logged request
        // carries.
        View none = open("83000104");
        await(() -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE ? true : null);
        // When there are no entries, the empty view replaces the list rather than appearing beside
        // it.
        assertEquals(View.GONE, none.findViewById(R.id.list).getVisibility());
    }

    /**
     * Each call builds its own activity. The theme is set before `setup()` runs `onCreate`, so it
     * applies to the views inflated after that.
     */
    private View open(String filter) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        PasskeyActivitiesFragment fragment = new PasskeyActivitiesFragment();
        // The arguments in constructor order are the filter, the passkey id and its security key
        // id.
        fragment.setArguments(new PasskeyActivitiesFragmentArgs(filter, "cred-act", "key-1").toBundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static void log(ActivationApi api, String token, String credentialId, String request) {
        JsonObject log = new JsonObject();
        log.addProperty("credentialId", credentialId);
        log.addProperty("cTapRequest", request);
        // `blockingFirst` waits for the server's answer before the next log is sent, so the logs
        // arrive in the order they are called.
        api.sendLocalVallaTec(token, log).blockingFirst();
    }

    /**
     * Runs on a single-thread executor because Room rejects queries on the main thread. `get()`
     * waits for the inserts and rethrows any failure.
     */
    private void addPasskey(String token, String id) throws Exception {
        AppDatabase db = AppDatabase.Companion.getDatabase(app, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(app));
        Executors.newSingleThreadExecutor().submit(() -> {
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("w-1", null, "Team", WorkspaceType.BUSINESS, null));
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, "Key", SecurityKeySkin.SKIN_RED, SecurityKeyVerificationType.PIN, StorageLocation.ON_SMARTPHONE, false, 5L, 3, 0));
            long license = db.userDao().insert(new SecurityKeyLicenseEntity(0, "Premium", null, SecurityKeyType.PREMIUM));
            // The key row refers to the workspace "w-1" and to the config and licence ids returned
            // by the inserts above, narrowed to int.
            db.enrollmentDao().insert(new SecurityKeyEntity("key-1", token, "user@example.com", null, null, SecurityKeyStatus.ACTIVE, "w-1",
                    (int) config, (int) license, false, false, null, 1L, 2L, null));
            // The owner, relying party, user and credential rows are written as raw SQL on the
            // writable database.
            androidx.sqlite.db.SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
            sql.execSQL("INSERT INTO passkey_owner (id, email, crypto_counter) VALUES (?, ?, 0)", new Object[]{"owner-1", "user@example.com"});
            sql.execSQL("INSERT INTO fido2_rp (id, name) VALUES (?, ?)", new Object[]{"rp.example", "Site"});
            sql.execSQL("INSERT INTO fido2_user (id, name) VALUES (?, ?)", new Object[]{"user-1", "carol"});
            // The credential names the owner, relying party, user and key inserted above, so those
            // rows are written first.
            sql.execSQL("INSERT INTO fido2_credential (id, storage_location, credential_type, key_alias, last_used, created_at, rp_id, user_id, user_name, security_key_id, has_remote_private_key, is_shared, owner_id)"
                    + " VALUES (?, ?, 1, 'alias', 0, 1700000000000, 'rp.example', 'user-1', 'carol', 'key-1', 0, 0, 'owner-1')",
                    new Object[]{id, StorageLocation.ON_SMARTPHONE.getValue()});
            return null;
        }).get();
    }
}
