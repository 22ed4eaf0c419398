/*
 * Runs one end-to-end flow: a single workspace token is activated from a link, a computer is
 * paired through the QR scanner, and that computer is then found in the settings' paired-computer
 * list. The list entry also survives a recreate before the computer is logged out. Helpers
 * imported from TokenActivationTest supply the activation link, the waits, the fragment lookups
 * and the dialog answers. Robolectric records started activities rather than launching them, so
 * the test reads each started intent and builds the next activity from it. It also hands the
 * scanner's result back to the activation activity by hand.
 */
package com.melrario.authenticator.presentation.view.ui;

import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.activationLink;
import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.answerDialog;
import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.await;
import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.find;
import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.fido.FidoTestSupport;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.TokenActivationActivity;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment.ActivationOneTokenFromListFragment;

import app.pairing.AppSettings;
import app.pairing.ui.PairingBottomSheet;
import app.sheet.LogoutBottomSheet;
import host.ManifestProviders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Against the stand-in: the pairing sheet that follows a one-token activation scans the QR code a computer shows
 * (ScanQRCodeActivity over the scanner stand-in), pairs, and the computer is then in the paired-computers list of
 * the older settings (WelriMexFragment), where it is logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void pairingSheetScansPairsAndTheComputerIsListedThenLoggedOut() throws Exception {
        FidoTestSupport.resetSingletons();
        ManifestProviders.start();
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        AppSettings.setNotifyId(context, "notify-1"); // registered at the splash, as on a device with push
        // Granting the camera permission up front means the scanner screen finds it already
        // granted.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // offerPairing returns the QR content that the scanner decodes further down; the
        // computer's name, system, version and address are given here.
        String qr = server.offerPairing("Office PC", "Windows", "11", "10.0.0.7");

        // A link with one token: activated, then the pairing sheet; "pair with my PC" opens the scanner.
        server.addWorkspaceToken("pair@example.org", "Acme");
        // The link is passed in the TAPPED_LINK extra, as if the user had tapped it.
        TokenActivationActivity activation = Robolectric.buildActivity(TokenActivationActivity.class,
                new Intent(context, TokenActivationActivity.class).putExtra("TAPPED_LINK", activationLink("pair@example.org"))).setup().get();
        await("the one token", () -> shown(activation, R.id.activationTokensFragment) instanceof ActivationOneTokenFromListFragment);
        Fragment oneToken = shown(activation, R.id.activationTokensFragment);
        ((ActivationOneTokenFromListFragment) oneToken).dataBinding.checkBox.setChecked(true);
        oneToken.requireView().findViewById(R.id.positiveButton).performClick();
        // The pairing sheet appears in the same manager that holds the one-token fragment.
        await("the pairing sheet", () -> find(oneToken.getParentFragmentManager(), PairingBottomSheet.class) != null);
        PairingBottomSheet sheet = find(oneToken.getParentFragmentManager(), PairingBottomSheet.class);
        sheet.getDialog().findViewById(R.id.pairWithMyPCButton).performClick();
        Intent scan = shadowOf(activation).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built from the very intent the activation started, so it sees the same
        // extras.
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, scan).setup().get();
        ((CodeScanner) ReflectionHelpers.getField(scanner, "codeScanner")).decode(new Result(qr, null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the scanner's result code and data to the activation activity as the result of
        // the scan request.
        shadowOf(activation).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // After pairing, the dialog's text must be the successfully_paired string; answering it
        // lets the flow go on to MainActivity.
        assertEquals(context.getString(R.string.successfully_paired), answerDialog(oneToken.getParentFragmentManager()));
        assertEquals(MainActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());

        // The new main screen: Settings, the pairing card, the paired computers.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.settings);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        // The pairing card opens WelriMexFragment in the activity's manager, which is where the
        // next line looks for it.
        settings.requireView().findViewById(R.id.pairCardView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WelriMexFragment computers = find(home.getSupportFragmentManager(), WelriMexFragment.class);
        ListView list = ((app.databinding.AbstractWelriMexBinding) androidx.databinding.DataBindingUtil.getBinding(computers.requireView())).pcList;
        // Exactly one row, because one computer was paired.
        await("the paired computer", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // A rotation with its sheet open: the screen comes back, and the sheet, recreated without
        // its computer, closes.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity rotated = controller.get();
        assertNull(find(rotated.getSupportFragmentManager(), LogoutBottomSheet.class));
        // The lookup uses the rebuilt activity; the earlier list belongs to the destroyed view.
        WelriMexFragment shown = find(rotated.getSupportFragmentManager(), WelriMexFragment.class);
        ListView rows = ((app.databinding.AbstractWelriMexBinding) androidx.databinding.DataBindingUtil.getBinding(shown.requireView())).pcList;
        await("the paired computer again", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        // Log it out.
        rows.getAdapter().getView(0, null, rows).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LogoutBottomSheet logout = find(rotated.getSupportFragmentManager(), LogoutBottomSheet.class);
        // Pressing logout on the sheet reopened from the row starts the logout.
        logout.getDialog().findViewById(R.id.logoutButton).performClick();
        // The same adapter must drop to zero rows once the logout completes.
        await("no paired computer", () -> rows.getAdapter().getCount() == 0);
    }
}
