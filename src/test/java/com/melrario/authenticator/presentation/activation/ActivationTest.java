package com.melrario.authenticator.presentation.activation;

import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.R;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Activation as the splash starts it (ActivationActivity without a link): business login by
 * e-mail, the e-mailed code (read from the stand-in's mailbox), the key choice, congratulations,
 * then the main activity; a personal registration for an address with no key sets up a new key
 * (name, plan) instead; a wrong code gets the server's refusal and stays on the code screen; a
 * link or e-mail login that finds an account's one key shows it on its detail screen, which Back
 * leaves and which activates it (a second link to it gets the already-activated dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();
    private ActivationActivity activity;

    @Before
    public void pointAtStandIn() {
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        app.pairing.AppPreferences.createPreferences(context, "DONGLE_INFO");
    }


    private NavController nav() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    private Fragment screen() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void at(int destination) throws InterruptedException {
        await("destination " + context.getResources().getResourceEntryName(destination),
                () -> nav().getCurrentDestination() != null && nav().getCurrentDestination().getId() == destination
                        && screen() != null && screen().isResumed() && screen().getClass().getName()
                        .equals(((androidx.navigation.fragment.FragmentNavigator.Destination) nav().getCurrentDestination()).getClassName()));
    }

    /** From the splash's start to the code screen: business login (option 0 of business) or personal registration (option 0 of personal). */
    private void loginByEmail(String email) throws InterruptedException {
        emailActivation(email, R.id.businessButton);
    }

    private void emailActivation(String email, int kind) throws InterruptedException {
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class,
                new Intent(context, ActivationActivity.class)).setup();
        activity = controller.get();
        at(R.id.login_fallback_fragment);
        activity.findViewById(kind).performClick();
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // log in with e-mail
        at(R.id.create_profile_fragment);
        ((EditText) activity.findViewById(R.id.etProfileName)).setText(email);
        if (kind == R.id.personalButton) {
            ((EditText) activity.findViewById(R.id.etPassword)).setText("secret-1");
            ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText("secret-1");
        }
        activity.findViewById(R.id.btnCreate).performClick();
        at(R.id.email_verification_fragment);
        assertEquals(1, server.mails(email).size());
        activity.findViewById(R.id.buttonGetToken).performClick();
        at(R.id.verification_with_code_fragment);
    }

    private void enterCode(int code) {
        String digits = String.format("%06d", code);
        int[] ids = {R.id.etVfcodeDigit1, R.id.etVfcodeDigit2, R.id.etVfcodeDigit3, R.id.etVfcodeDigit4, R.id.etVfcodeDigit5, R.id.etVfcodeDigit6};
        for (int i = 0; i < 6; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(digits.substring(i, i + 1));
        }
        activity.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void activationByEmailAndCodeReachesCongratulationsAndStartsTheMainActivity() throws Exception {
        String email = "ann@acme.example";
        server.addWorkspaceToken(email, "Acme");
        server.addWorkspaceToken(email, "Acme Labs");
        loginByEmail(email);

        enterCode(server.lastCode(email));
        at(R.id.activation_fragment);
        RecyclerView keys = activity.findViewById(R.id.rvSecurityKeys);
        await("two keys listed", () -> keys.getAdapter().getItemCount() == 2 && keys.getChildCount() == 2);
        keys.getChildAt(1).performClick();
        activity.findViewById(R.id.chkAcceptTerms).performClick();
        assertTrue(activity.findViewById(R.id.btnNext).isEnabled());
        activity.findViewById(R.id.btnNext).performClick();

        at(R.id.congratulations_fragment);
        assertTrue("the next start goes to the main screen", app.pairing.AppPreferences.isActivated());
        activity.findViewById(R.id.doneButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The stand-in mails a business login's link (as the e-mail login asks for it); the link is opened as a tapped link. */
    private void openMailedLink(String email) throws Exception {
        MainScreenTestSupport.call("POST", "activation/email", "", "{\"email\":\"" + email + "\",\"requestType\":3}");
        String mail = server.mails(email).get(server.mails(email).size() - 1);
        activity = Robolectric.buildActivity(ActivationActivity.class, new Intent(context, ActivationActivity.class)
                .putExtra("EXTRA_TAPPED_LINK", mail.substring(mail.indexOf("http")))).setup().get();
    }

    @Test
    public void theOneKeyOfALinkIsActivatedOnItsDetailScreenAndOnlyOnce() throws Exception {
        MainScreenTestSupport.prepare();
        String email = "dora@solo.example";
        server.addWorkspaceToken(email, "Solo");
        // Back from the detail leaves it: to the code screen after an e-mail login, out of the activation after a link.
        loginByEmail(email);
        enterCode(server.lastCode(email));
        at(R.id.security_key_detail_fragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        at(R.id.verification_with_code_fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.verification_with_code_fragment, nav().getCurrentDestination().getId());
        openMailedLink(email);
        at(R.id.security_key_detail_fragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());

        openMailedLink(email);
        at(R.id.security_key_detail_fragment);
        assertEquals("Solo", ((TextView) activity.findViewById(R.id.txtWorkspaceName)).getText().toString());
        assertEquals("Inactive", ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
        activity.findViewById(R.id.btnActivate).performClick();
        at(R.id.congratulations_fragment);
        assertTrue("the next start goes to the main screen", app.pairing.AppPreferences.isActivated());

        // A new link to the same key, which this phone holds now: the back dialog instead of its detail.
        openMailedLink(email);
        await("the already-activated dialog", () -> MainScreenTestSupport.latestDialogShows(context.getString(R.string.already_activated_message)));
        assertEquals(R.id.activation_fragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void aLinkWithOnePathSegmentShowsTheLoginFallback() throws Exception {
        activity = Robolectric.buildActivity(ActivationActivity.class, new Intent(context, ActivationActivity.class)
                .putExtra("EXTRA_TAPPED_LINK", server.baseUrl() + "activate")).setup().get();
        at(R.id.login_fallback_fragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aWrongCodeIsRefusedAndStaysOnTheCodeScreen() throws Exception {
        String email = "bob@acme.example";
        server.addWorkspaceToken(email, "Acme");
        loginByEmail(email);

        enterCode(server.lastCode(email) == 999999 ? 100000 : server.lastCode(email) + 1);
        await("the refusal is shown", () -> screen().getParentFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null));
        assertEquals(R.id.verification_with_code_fragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void personalRegistrationSetsUpANewKeyWithItsSkinAndPlanAndStartsTheMainActivity() throws Exception {
        MainScreenTestSupport.prepare();
        String email = "cleo@home.example";
        emailActivation(email, R.id.personalButton);
        enterCode(server.lastCode(email));
        at(R.id.plan_change_host); // the address has no key: a new one is set up

        // The free plan is shown once the plans arrive (a subscription that billing already holds
        // from an earlier test of this process would be restored and taken instead).
        TextView plan = activity.findViewById(R.id.txtPlanTitle);
        await("the plans shown", () -> plan.getText().length() > 0);
        // The skin picker returns the skin chosen (red, the second).
        activity.findViewById(R.id.btnSelectSkin).performClick();
        at(R.id.skin_picker_fragment);
        await("the skins listed", () -> ((RecyclerView) activity.findViewById(R.id.recyclerResLayout)).getChildCount() == 4);
        ((RecyclerView) activity.findViewById(R.id.recyclerResLayout)).getChildAt(1).performClick();
        at(R.id.plan_change_host);
        assertEquals("Red", ((TextView) activity.findViewById(R.id.txtSkinName)).getText().toString());
        // A paid plan that billing answers unpaid is not taken: the plan screen stays, and back again the plan is unchanged.
        String shown = plan.getText().toString();
        activity.findViewById(R.id.btnSelectPlan).performClick();
        at(R.id.subscription_plans_fragment);
        await("the plans listed", () -> ((RecyclerView) activity.findViewById(R.id.rvPlans)).getChildCount() == 2);
        ((RecyclerView) activity.findViewById(R.id.rvPlans)).getChildAt(1).performClick();
        activity.findViewById(R.id.btnUpgrade).performClick();
        MainScreenTestSupport.pause();
        assertEquals(R.id.subscription_plans_fragment, nav().getCurrentDestination().getId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        at(R.id.plan_change_host);
        assertEquals(shown, plan.getText().toString());

        EditText name = activity.findViewById(R.id.edtKeyName);
        View create = activity.findViewById(R.id.btnCreateKey);
        assertFalse("Create is off before a name is typed", create.isEnabled());
        name.setText("   ");
        assertFalse("a blank name can't create a key", create.isEnabled());
        name.setText("Cleo's key");
        assertTrue(create.isEnabled());
        create.performClick();

        at(R.id.congratulations_fragment);
        assertTrue("the next start goes to the main screen", app.pairing.AppPreferences.isActivated());
        assertEquals(1, MainScreenTestSupport.io(() -> MainScreenTestSupport.database().enrollmentDao().getAll()).size());
        activity.findViewById(R.id.doneButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
