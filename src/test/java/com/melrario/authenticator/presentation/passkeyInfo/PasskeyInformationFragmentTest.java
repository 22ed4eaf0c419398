package com.melrario.authenticator.presentation.passkeyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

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

import dialogs.ConfirmDialog;
import dialogs.DetailsDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlinx.coroutines.GlobalScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import security.SecureSharedPreferences;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * J11: the passkey information destination of the main graph, opened with the arguments the
 * dashboard's passkey tap passes (security key, passkey): Delete from the menu, confirmed, revokes
 * a smartphone passkey on the server and deletes it here; a cloud passkey whose key the server no
 * longer holds can't be reset, says so and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PasskeyInformationFragmentTest {

    private final StandInServer server = StandInServer.shared();
    private Application app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        forgetDatabase();
        db = AppDatabase.Companion.getDatabase(app, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(app));
    }

    /** The database singleton belongs to one test's application: none is left for the next. */
    @After
    public void forgetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void deletingASmartphonePasskeyRevokesItOnTheServerAndDeletesItHere() throws Exception {
        String token = server.activeToken("passkey-carol@example.com", "Team");
        addPasskey(token, "cred-phone", StorageLocation.ON_SMARTPHONE);
        NavHostFragment host = open("cred-phone");
        TextView rpId = await(() -> {
            TextView text = host.requireView().findViewById(R.id.rpIdText);
            return text != null && text.getText().length() > 0 ? text : null;
        });
        assertEquals("site.example", rpId.getText().toString());

        shadowOf(host.requireActivity()).clickMenuItem(R.id.menu_delete);
        ConfirmDialog confirm = await(() -> dialog(host, ConfirmDialog.class));
        assertEquals(app.getString(R.string.delete_passkey_confirmation), message(confirm));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> server.revokedPasskeys(token).contains("cred-phone") ? true : null);
        await(() -> Executors.newSingleThreadExecutor().submit(() -> db.locationDao().getById("cred-phone") == null).get() ? true : null);
    }

    @Test
    public void aCloudPasskeyTheServerNoLongerHoldsCannotBeResetAndStays() throws Exception {
        String token = server.activeToken("passkey-dave@example.com", "Team");
        addPasskey(token, "cred-cloud", StorageLocation.ON_CLOUD_HSM);
        NavHostFragment host = open("cred-cloud");
        await(() -> {
            TextView text = host.requireView().findViewById(R.id.rpIdText);
            return text.getText().length() > 0 ? text : null;
        });

        shadowOf(host.requireActivity()).clickMenuItem(R.id.menu_delete);
        ConfirmDialog confirm = await(() -> dialog(host, ConfirmDialog.class));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DetailsDialog error = await(() -> dialog(host, DetailsDialog.class));
        assertEquals(app.getString(R.string.passkey_reset_error), message(error));
        assertNotNull(Executors.newSingleThreadExecutor().submit(() -> db.locationDao().getById("cred-cloud")).get());
    }

    /** The main graph's passkey destination, with the bundle the dashboard's action passes. */
    private NavHostFragment open(String passkeyId) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
        NavController controller = host.getNavController();
        NavGraph graph = controller.getNavInflater().inflate(com.melrario.authenticator.business.R.navigation.navigation_main);
        graph.setStartDestination(R.id.passkeyDetails);
        Bundle arguments = new Bundle();
        arguments.putString("userId", "key-1");
        arguments.putString("authenticatorId", passkeyId);
        controller.setGraph(graph, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private void addPasskey(String token, String id, StorageLocation location) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("w-1", null, "Team", WorkspaceType.BUSINESS, null));
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, "Key", SecurityKeySkin.SKIN_RED, SecurityKeyVerificationType.PIN, location, false, 5L, 3, 0));
            long license = db.userDao().insert(new SecurityKeyLicenseEntity(0, "Premium", null, SecurityKeyType.PREMIUM));
            db.enrollmentDao().insert(new SecurityKeyEntity("key-1", token, "user@example.com", null, null, SecurityKeyStatus.ACTIVE, "w-1",
                    (int) config, (int) license, false, false, null, 1L, 2L, null));
            androidx.sqlite.db.SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
            sql.execSQL("INSERT INTO passkey_owner (id, email, crypto_counter) VALUES (?, ?, 0)", new Object[]{"owner-1", "user@example.com"});
            sql.execSQL("INSERT INTO fido2_rp (id, name) VALUES (?, ?)", new Object[]{"site.example", "Site"});
            sql.execSQL("INSERT INTO fido2_user (id, name) VALUES (?, ?)", new Object[]{"user-1", "carol"});
            sql.execSQL("INSERT INTO fido2_credential (id, storage_location, credential_type, key_alias, last_used, created_at, rp_id, user_id, user_name, security_key_id, has_remote_private_key, is_shared, owner_id)"
                    + " VALUES (?, ?, 1, 'alias', 0, 1700000000000, 'site.example', 'user-1', 'carol', 'key-1', ?, 0, 'owner-1')",
                    new Object[]{id, location.getValue(), location == StorageLocation.ON_CLOUD_HSM ? 1 : 0});
            return null;
        }).get();
    }

    private static <T extends DialogFragment> T dialog(NavHostFragment host, Class<T> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String message(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = probe.call()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("waited 10 s", value);
        return value;
    }
}
