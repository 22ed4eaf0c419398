/*
 * Drives the passkey details screen inside MainActivity against the shared test server and the
 * app's database. Each test stores a security key and writes one credential with its owner,
 * relying party and user rows through raw SQL (addPasskey). It then opens the details destination
 * with the same bundle a passkey tap passes (open), waits for the relying-party id to load, and
 * acts through the menu or the edit button. The dialog and message helpers find a showing
 * DialogFragment among the nav host's children and read its message. await polls its lambda until
 * it returns something other than null.
 */
package com.melrario.authenticator.presentation.passkeyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.melrario.authenticator.R;
import com.melrario.authenticator.data.source.local.AppDatabase;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.StorageLocation;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import dialogs.ConfirmDialog;
import dialogs.DetailsDialog;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The passkey information screen, opened from the main screen by the dashboard's passkey
 * action with the arguments a passkey tap passes (security key, passkey): Delete from the menu,
 * confirmed, revokes a smartphone passkey on the server and deletes it here; a cloud passkey whose
 * key the server no longer holds can't be reset, says so and stays; Edit keeps the display name
 * typed for the passkey's user.
 */
@RunWith(RobolectricTestRunner.class)
public class PasskeyInformationFragmentTest {

    /**
     * Set fresh before each test; addPasskey writes through db, and the assertions read the
     * screen's results back from it.
     */
    private Application app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        // Both come from the shared test support, so the screen under test and the test's own
        // queries use the same store.
        app = MainScreenTestSupport.prepare();
        db = MainScreenTestSupport.database();
    }

    @Test
    public void deletingASmartphonePasskeyRevokesItOnTheServerAndDeletesItHere() throws Exception {
        // The token is used both to store the key and, later, to ask the server which passkeys it
        // revoked.
        String token = MainScreenTestSupport.server.activeToken("passkey-carol@example.com", "Team");
        addPasskey(token, "cred-phone", StorageLocation.ON_SMARTPHONE);
        NavHostFragment host = open("cred-phone");
        // Returning null keeps await polling. The null check covers the details view not yet being
        // inflated, and the length check covers the relying-party id not yet loaded.
        TextView rpId = await(() -> {
            TextView text = host.requireView().findViewById(R.id.rpIdText);
            return text != null && text.getText().length() > 0 ? text : null;
        });
        assertEquals("site.example", rpId.getText().toString());

        // The activity's shadow routes the delete item through the options menu as a real tap
        // would.
        shadowOf(host.requireActivity()).clickMenuItem(R.id.menu_delete);
        ConfirmDialog confirm = await(() -> dialog(host, ConfirmDialog.class));
        // The confirmation must carry the delete wording before its positive button is pressed.
        assertEquals(app.getString(R.string.delete_passkey_confirmation), message(confirm));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Revocation is checked on the server by credential id under the same token, before the
        // local row is checked.
        await(() -> MainScreenTestSupport.server.revokedPasskeys(token).contains("cred-phone") ? true : null);
        // The DAO lookup runs on its own thread, since Room refuses main-thread queries by
        // default; get() blocks for the answer, and true ends the polling.
        await(() -> Executors.newSingleThreadExecutor().submit(() -> db.locationDao().getById("cred-phone") == null).get() ? true : null);
    }

    @Test
    public void aCloudPasskeyTheServerNoLongerHoldsCannotBeResetAndStays() throws Exception {
        String token = MainScreenTestSupport.server.activeToken("passkey-dave@example.com", "Team");
        // ON_CLOUD_HSM makes addPasskey store has_remote_private_key as 1.
        addPasskey(token, "cred-cloud", StorageLocation.ON_CLOUD_HSM);
        NavHostFragment host = open("cred-cloud");
        await(() -> {
            TextView text = host.requireView().findViewById(R.id.rpIdText);
            return text.getText().length() > 0 ? text : null;
        });

        shadowOf(host.requireActivity()).clickMenuItem(R.id.menu_delete);
        ConfirmDialog confirm = await(() -> dialog(host, ConfirmDialog.class));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After confirming, an error details dialog is expected in place of the deletion.
        DetailsDialog error = await(() -> dialog(host, DetailsDialog.class));
        assertEquals(app.getString(R.string.passkey_reset_error), message(error));
        // The row must still exist, because the failed reset leaves local data alone.
        assertNotNull(Executors.newSingleThreadExecutor().submit(() -> db.locationDao().getById("cred-cloud")).get());
    }

    @Test
    public void editKeepsTheDisplayNameTypedForThePasskeysUserAndGoesBack() throws Exception {
        String token = MainScreenTestSupport.server.activeToken("passkey-erin@example.com", "Team");
        addPasskey(token, "cred-edit", StorageLocation.ON_SMARTPHONE);
        NavHostFragment host = open("cred-edit");
        // Waiting for the details to load before tapping Edit means the edit screen opens on a
        // loaded passkey.
        await(() -> ((TextView) host.requireView().findViewById(R.id.rpIdText)).getText().length() > 0 ? true : null);
        host.requireView().findViewById(R.id.editButton).performClick();
        TextView user = await(() -> {
            TextView text = host.requireView().findViewById(R.id.txtPasskeyUser);
            return text != null && text.getText().length() > 0 ? text : null;
        });
        // "carol" is the fido2_user name that addPasskey inserted under id "user-1".
        assertEquals("carol", user.getText().toString());
        ((EditText) host.requireView().findViewById(R.id.edtDisplayName)).setText("Carol at home");
        host.requireView().findViewById(R.id.btnSave).performClick();

        // The display name is read back through ownerDao by user id and user name; polling
        // continues until the saved value arrives.
        await(() -> "Carol at home".equals(MainScreenTestSupport.io(() -> db.ownerDao().find("user-1", "carol")).getDisplayName()) ? true : null);
        // After saving, navigation is expected to return to the details destination.
        assertEquals(R.id.passkeyDetails, host.getNavController().getCurrentDestination().getId());
    }

    /** The main screen, taking the dashboard's passkey action with the bundle a passkey tap passes. */
    private NavHostFragment open(String passkeyId) {
        // "userId" carries the security key id "key-1", the same id addPasskey stores, and
        // "authenticatorId" carries the credential id.
        MainActivity activity = MainScreenTestSupport.launch(app);
        Bundle arguments = new Bundle();
        arguments.putString("userId", "key-1");
        arguments.putString("authenticatorId", passkeyId);
        MainScreenTestSupport.navController(activity).navigate(R.id.action_home_to_passkey_details, arguments);
        // Idling the main looper lets the navigation commit before the host is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
    }

    private void addPasskey(String token, String id, StorageLocation location) {
        // The credential row below points at this key through security_key_id "key-1".
        MainScreenTestSupport.storeKey("key-1", token, "user@example.com", WorkspaceType.BUSINESS, SecurityKeyType.PREMIUM, false);
        MainScreenTestSupport.io(() -> {
            // Rows are inserted in dependency order: owner, relying party and user, then the
            // credential that references all three.
            androidx.sqlite.db.SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
            sql.execSQL("INSERT INTO passkey_owner (id, email, crypto_counter) VALUES (?, ?, 0)", new Object[]{"owner-1", "user@example.com"});
            sql.execSQL("INSERT INTO fido2_rp (id, name) VALUES (?, ?)", new Object[]{"site.example", "Site"});
            sql.execSQL("INSERT INTO fido2_user (id, name) VALUES (?, ?)", new Object[]{"user-1", "carol"});
            // The last bound value is 1 for a cloud HSM location and 0 otherwise; for example,
            // ON_SMARTPHONE stores 0.
            sql.execSQL("INSERT INTO fido2_credential (id, storage_location, credential_type, key_alias, last_used, created_at, rp_id, user_id, user_name, security_key_id, has_remote_private_key, is_shared, owner_id)"
                    + " VALUES (?, ?, 1, 'alias', 0, 1700000000000, 'site.example', 'user-1', 'carol', 'key-1', ?, 0, 'owner-1')",
                    new Object[]{id, location.getValue(), location == StorageLocation.ON_CLOUD_HSM ? 1 : 0});
            // io needs a return value, so null is returned.
            return null;
        });
    }

    /**
     * Returns the first child fragment of the requested type whose dialog exists. null lets await
     * poll again while the dialog is still being created.
     */
    private static <T extends DialogFragment> T dialog(NavHostFragment host, Class<T> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String message(DialogFragment dialog) {
        // Reads the standard alert message view, so the dialog must already be created.
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
