package com.melrario.authenticator.presentation.qrScan;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.latestDialogShows;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The dashboard's scan action opens the QR scanner. A FIDO:/ code opens the hybrid-transport
 * screen, an activation link the activation with the link, and a text that is no link goes back to
 * the dashboard as EXTRA_QR_CODE: a computer's pairing code pairs it, a text the server does not
 * know ends in the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanFragmentTest {

    private MainActivity activity;
    private NavController nav;

    @Test
    public void scannedCodesGoWhereTheirKindLeads() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        StandInServer server = StandInServer.shared();
        String token = server.activeToken("j7@example.com", "Team");
        MainScreenTestSupport.storeKey("j7-key", token, "j7@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity = MainScreenTestSupport.launch(app);
        nav = MainScreenTestSupport.navController(activity);
        settle(() -> true);
        ShadowActivity shadow = shadowOf(activity);

        scan("FIDO:/1234567890");
        Intent hybrid = shadow.getNextStartedActivity();
        assertEquals("com.melrario.authenticator.presentation.hybridTransportPasskey.HybridTransportPasskeyActivity", hybrid.getComponent().getClassName());
        assertEquals("FIDO:/1234567890", hybrid.getStringExtra("EXTRA_QR_CODE"));
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());

        scan("https://app.example/activation/abc123");
        Intent activation = shadow.getNextStartedActivity();
        assertEquals("com.melrario.authenticator.presentation.activation.ActivationActivity", activation.getComponent().getClassName());
        assertEquals("https://app.example/activation/abc123", activation.getStringExtra("EXTRA_TAPPED_LINK"));

        // A computer's pairing code is no link: it goes back to the dashboard, which pairs the key.
        String pairing = server.offerPairing("PC-J7", "Windows", "11", "10.0.0.7");
        scan(pairing);
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());
        settle(() -> latestDialogShows(app.getString(R.string.pairingMessage)));

        // A text that is neither a link nor a code the server knows.
        scan("hello there");
        settle(() -> latestDialogShows(app.getString(R.string.errorMessage)));
    }

    private void scan(String text) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_scan);
        settle(() -> nav.getCurrentDestination().getId() == R.id.qrScannerFragment);
        // The scanner starts its preview a moment after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        ((QrScanFragment) current).getCodeScanner().decode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        settle(() -> nav.getCurrentDestination().getId() == R.id.homeFragment);
    }
}
