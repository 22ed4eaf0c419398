/*
 * Hosts the verification nav graph in a bare AppCompatActivity. Beforehand, the app is pointed at
 * the local test server and a notify token and provider are stored. The test walks the number
 * screen through the permission dialog, submit enablement and submission, then asks the server for
 * the session it opened for the number. It navigates to the code sheet with that session and polls
 * PhoneVerificationViewModel's verification state, first for a refusal and then for success. The
 * stored token is what the server is expected to record under the returned notify id.
 */
package com.melrario.authenticator.presentation.phoneVerification;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.NotifyServiceProvider;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.model.api.PhoneVerificationResponse;

import analytics.AnalyticsTracker;
import app.pairing.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import permission.PermissionDialog;
import phone.PhoneVerificationViewModel;
import phone.VerificationArgs;
import server.ServerAddressUtil;
import standin.StandInServer;
import state.ResourceState;

/**
 * Phone verification: the ndVerification graph in a nav host, as a host would hold it. The
 * number screen is blocked by the permission dialog until its button; an empty number (the user's
 * slip) keeps submit off, a typed one enables it and submit has the server text a code to the
 * number. The code sheet, opened with that session: a wrong code is refused, the texted one
 * answers the phone's notify id.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {

    /**
     * Typed without a prefix; the screen and server use "+86" followed by this number.
     */
    private static final String NUMBER = "13800138000";

    private final StandInServer server = StandInServer.shared();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void aTypedNumberIsTextedACodeAndOnlyThatCodeVerifies() throws Exception {
        // The app's calls must go to the local server before any screen is created.
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        // This token and provider are checked again at the end in the server's notify
        // registration.
        AppSettings.setNotifyServiceToken(app, "push-phone-1");
        AppSettings.setNotifyServiceProvider(app, NotifyServiceProvider.PUSHY);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        NavHostFragment host = NavHostFragment.create(R.navigation.navigation_verification);
        // commitNow attaches the host synchronously, so the start destination's view exists on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
        View screen = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();

        // The permission prompt is expected to be the latest dialog as soon as the number screen
        // starts.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionDialog && permission.isShowing());
        permission.findViewById(R.id.btnAllow).performClick();
        assertFalse(permission.isShowing());
        // Allow records the grant on the analytics tracker singleton.
        assertTrue(AnalyticsTracker.INSTANCE.isPermissionGranted());

        View submit = screen.findViewById(R.id.btnSubmit);
        // Tapping the EULA text does not enable submit while the number is still empty.
        screen.findViewById(R.id.txtEula).performClick();
        assertFalse(submit.isEnabled());
        ((EditText) screen.findViewById(R.id.edtPhoneNumber)).setText(NUMBER);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Polls the server until a session exists for the full number.
        String session = await(() -> server.phoneSession("+86" + NUMBER));

        // Opens the sheet directly, with arguments built from the session, the prefix and the bare
        // number.
        host.getNavController().navigate(R.id.phoneVerificationBottomSheet, new VerificationArgs(session, "+86", NUMBER).toBundle());
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = sheet(host).requireView();
        assertEquals("+86" + NUMBER, ((TextView) sheet.findViewById(R.id.txtPhoneNumber)).getText().toString());
        // The test reads the ViewModel scoped to the nav host and expects the sheet's verification
        // results to appear there.
        PhoneVerificationViewModel viewModel = new ViewModelProvider(host).get(PhoneVerificationViewModel.class);
        // The code the server texted to the full number.
        int code = server.lastTextedCode("+86" + NUMBER);

        // Picks a code sure to be wrong: if the texted code is 123456 it enters 654321, otherwise
        // 123456.
        enter(sheet, code == 123456 ? 654321 : 123456);
        ResourceState.Error refused = await(() -> viewModel.getVerificationState().getValue() instanceof ResourceState.Error
                ? (ResourceState.Error) viewModel.getVerificationState().getValue() : null);
        // The refusal surfaces as a CallException carrying HTTP 403.
        assertEquals(403, ((CallException) refused.getException()).getCode());

        enter(sheet, code);
        ResourceState.Success<?> accepted = await(() -> viewModel.getVerificationState().getValue() instanceof ResourceState.Success
                ? (ResourceState.Success<?>) viewModel.getVerificationState().getValue() : null);
        // The server's registration under this notify id must hold the stored token and the full
        // number.
        String notifyId = ((PhoneVerificationResponse) accepted.getData()).getNotifyId();
        assertEquals("push-phone-1", server.notifyRegistration(notifyId).get("token").getAsString());
        assertEquals("+86" + NUMBER, server.notifyRegistration(notifyId).get("phoneNumber").getAsString());
    }

    /**
     * Setting a full code must enable Verify before it is clicked.
     */
    private static void enter(View sheet, int code) {
        ((EditText) sheet.findViewById(R.id.otpView)).setText(String.valueOf(code));
        assertTrue(sheet.findViewById(R.id.btnVerify).isEnabled());
        sheet.findViewById(R.id.btnVerify).performClick();
    }

    /**
     * Throws rather than returning null, because the sheet must exist once the looper has idled
     * after navigation.
     */
    private static PhoneVerificationBottomSheet sheet(NavHostFragment host) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PhoneVerificationBottomSheet) {
                return (PhoneVerificationBottomSheet) fragment;
            }
        }
        throw new AssertionError("no code sheet");
    }
}
