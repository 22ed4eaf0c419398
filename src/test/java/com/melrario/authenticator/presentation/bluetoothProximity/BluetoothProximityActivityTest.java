/*
 * Drives BluetoothProximityActivity under Robolectric against a real StandInServer account and a
 * Room database seeded with one active key, then checks the broadcast the activity sends back
 * under SOURCE_ACTION. setUp resets shared singletons, points the server address at the
 * StandInServer, stores the key rows off the main thread, grants the three Bluetooth permissions,
 * enables the adapter and registers a UserProximityService binder so the activity's bind succeeds.
 * Each test opens requests through openRequest, steps the main looper by hand and reads the newest
 * broadcast through lastAnswer. A test that opens two requests relies on that newest-only read to
 * see just the second answer.
 */
package com.melrario.authenticator.presentation.bluetoothProximity;

import static android.Manifest.permission.BLUETOOTH_ADVERTISE;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.clickDialog;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.dialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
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
import com.melrario.authenticator.fido.FidoTestSupport;
import com.melrario.authenticator.fido.consent.UserProximityService;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

import kotlinx.coroutines.GlobalScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import security.SecureSharedPreferences;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * A proximity request opens BluetoothProximityActivity, which binds UserProximityService;
 * the computer seen in the scan approves the request, the deny button denies it, and a scan that
 * finds nothing asks the server whether the key still needs the check before telling the user;
 * permissions refused for good lead to the app's settings or deny the request.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothProximityActivityTest {

    /**
     * The action the activity is told to answer on; lastAnswer fails unless the newest broadcast
     * carries it.
     */
    private static final String SOURCE_ACTION = "test.PROXIMITY_ANSWER";

    private final Application app = ApplicationProvider.getApplicationContext();
    private final StandInServer server = StandInServer.shared();
    /**
     * Account token from the StandInServer, stored on the key row and reused by the no-result test
     * to change the server's proximity setting for this account.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Clears singletons left by earlier tests before the database and server address are set
        // up again.
        FidoTestSupport.resetSingletons();
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        // The nanoTime suffix gives every run its own account on the server object obtained
        // through shared(), so a setting such as proximity set in one test does not reach another.
        token = server.activeToken("prox-" + System.nanoTime() + "@example.com", "Team");
        AppDatabase db = AppDatabase.Companion.getDatabase(app, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(app));
        // Room rejects queries on the main thread, which is the test's thread, so the inserts run
        // on a worker; get() blocks until they finish and rethrows any failure, so the activity
        // never starts before key-1 exists.
        Executors.newSingleThreadExecutor().submit(() -> {
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("w1", null, "Team", WorkspaceType.BUSINESS, null));
            // Each insert returns the new row id, which the key row below takes as its config and
            // licence references.
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, "Key", SecurityKeySkin.SKIN_RED, SecurityKeyVerificationType.PIN, StorageLocation.ON_SMARTPHONE, true, 5L, 3, 1));
            long license = db.userDao().insert(new SecurityKeyLicenseEntity(0, "Basic", null, SecurityKeyType.BASIC));
            // The id must match EXTRA_SECURITY_KEY_ID in openRequest, and the token ties the key
            // to the account created above.
            db.enrollmentDao().insert(new SecurityKeyEntity("key-1", token, "alice@example.com", "Alice", null, SecurityKeyStatus.ACTIVE, "w1",
                    (int) config, (int) license, true, false, null, 1L, 2L, null));
            return null;
        }).get();
        // Without these permissions and an enabled adapter the activity would not reach the scan
        // that the first test inspects.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE);
        shadowOf(adapter()).setEnabled(true);
        UserProximityService service = Robolectric.buildService(UserProximityService.class).create().get();
        // Robolectric answers bindService for this component with the binder of the service it
        // built here, since no real service process runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UserProximityService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        // The stores opened here are not left to the next test.
        FidoTestSupport.resetSingletons();
    }

    /**
     * The adapter whose shadow is enabled in setUp and whose LE scanner is read for registered
     * callbacks.
     */
    private BluetoothAdapter adapter() {
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    private BluetoothProximityActivity openRequest() {
        // The source action and key id travel in a bundle nested under EXTRA_BUNDLE rather than as
        // top-level extras.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SOURCE_ACTION", SOURCE_ACTION);
        bundle.putString("EXTRA_SECURITY_KEY_ID", "key-1");
        Intent request = new Intent(app, BluetoothProximityActivity.class).putExtra("EXTRA_BUNDLE", bundle);
        // setup() runs create, start and resume; the idle that follows runs work posted during
        // them before the test inspects the activity.
        BluetoothProximityActivity activity = Robolectric.buildActivity(BluetoothProximityActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent lastAnswer() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Throws if nothing has been broadcast yet; otherwise the newest entry is taken, so
        // earlier answers in the same test are ignored.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void theComputerSeenInTheScanApprovesAndTheDenyButtonDenies() {
        BluetoothProximityActivity activity = openRequest();
        // Copied so the list stays fixed if handling the result stops the scan; exactly one
        // callback means exactly one scan was started.
        List<ScanCallback> scans = List.copyOf(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, scans.size());
        // A device at a fixed address with no scan record, an RSSI of -50 and a zero timestamp,
        // delivered as an all-matches result.
        scans.get(0).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter().getRemoteDevice("00:11:22:33:44:55"), null, -50, 0));
        // Advances the paused looper clock by a second so work the activity posted with a delay
        // runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertTrue(lastAnswer().getBooleanExtra("EXTRA_CONFIRMED", false));

        // A second request in the same test; lastAnswer reads only the newest broadcast, so the
        // approval above does not interfere.
        BluetoothProximityActivity denied = openRequest();
        denied.findViewById(R.id.denyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denied.isFinishing());
        assertFalse(lastAnswer().getBooleanExtra("EXTRA_CONFIRMED", true));
    }

    @Test
    public void aScanThatFindsNothingTellsTheUserWhenTheServerStillAsksForTheCheck() throws Exception {
        // Makes the server report that this key still needs the proximity check, which is the case
        // where the user gets a message.
        server.setProximity(token, true);
        // Counted before opening so the last assertion shows no answer was broadcast for this
        // request.
        int answersBefore = shadowOf(app).getBroadcastIntents().size();
        BluetoothProximityActivity activity = openRequest();
        // Moves the clock one second past the scan period with no result reported, so the scan
        // ends empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UserProximityService.SCAN_PERIOD_MS + 1000));
        DialogFragment dialog = null;
        // The server is asked over real HTTP off the main thread, so the loop polls up to 50 times
        // at 50 ms, about 2.5 s, idling the looper each time to deliver the reply, until a dialog
        // tagged MessageDialog is attached.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        }
        assertTrue(dialog != null);
        assertEquals(answersBefore, shadowOf(app).getBroadcastIntents().size());
    }

    /** Permissions refused for good: "Open settings" opens this app's settings, "Cancel" denies the request. */
    @Test
    public void permissionsRefusedForGoodOfferTheSettingsOrDeny() {
        // Refuses all three Bluetooth permissions that setUp granted.
        shadowOf(app).denyPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE);
        UserProximityService service = Robolectric.buildService(UserProximityService.class).create().get();
        // A service built after the refusal replaces the binding registered in setUp.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UserProximityService.class), service.onBind(new Intent()));
        BluetoothProximityActivity activity = refusedForGood();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Open settings starts the app-details settings screen and leaves the activity open, with
        // no answer sent.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        // A fresh request reaches the same dialog for the Cancel path.
        BluetoothProximityActivity cancelled = refusedForGood();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertFalse(lastAnswer().getBooleanExtra("EXTRA_CONFIRMED", true));
    }

    /**
     * Opens a request, answers its permission request with every permission denied, and checks
     * that the dialog offers Open settings and Cancel before handing the activity back.
     */
    private BluetoothProximityActivity refusedForGood() {
        BluetoothProximityActivity activity = openRequest();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each -1 is PERMISSION_DENIED; three entries are given for the three Bluetooth
        // permissions the activity is expected to request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.open_settings), dialogButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.cancel), dialogButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return activity;
    }
}
