/*
 * Each test starts UserConsentService through Robolectric with a request intent, then takes the
 * screen it opened from the shadow application's queue of started activities and builds that
 * screen from the captured intent, so it sees the extras the service passed on. The App.Companion
 * foreground flag, set before each request, decides whether an activity or a notification appears.
 * Answers are read back from the shadow application's list of sent broadcasts, which grows through
 * a test, so the helpers always take the newest entry. The service has to be started before the
 * screen is built, because the screen's intent only exists once the service has run.
 */
package com.melrario.authenticator.fido.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.fido.FidoTestSupport;
import com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity;
import com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity;
import com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ExpandableCardBinding;
import model.Credential2;
import model.CredentialType;
import app.repository.TokenRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The consent screens UserConsentService starts (presence, verification, credential selection). The presence request: UserConsentService opens the alert screen while the app is in the
 * foreground and posts a notification otherwise; the screen's answer goes back through its view
 * model as a broadcast on the requester's action.
 */
@RunWith(RobolectricTestRunner.class)
public class UserConsentServiceTest {

    /**
     * The requester's action: the service has to carry it through to the screen, and every answer
     * broadcast checked here must use it.
     */
    private static final String SOURCE_ACTION = "test.PRESENCE_ANSWER";

    /**
     * All helpers read started activities, broadcasts and notifications from the shadow of this
     * one application object.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs onCreate and then onStartCommand for a presence request and returns the activity the
     * service started, or null when it started none, as in the background case.
     */
    private Intent startPresenceRequest() {
        Intent request = new Intent(app, UserConsentService.class).setAction("SERVICE_ACTION_USER_PRESENCE")
                .putExtra("EXTRA_SOURCE_ACTION", SOURCE_ACTION)
                .putExtra("EXTRA_MESSAGE_TITLE", "Sign in").putExtra("EXTRA_MESSAGE_BODY", "Confirm the sign-in.")
                .putExtra("EXTRA_ORIGIN", "example.com").putExtra("EXTRA_USER", "ann")
                .putExtra("EXTRA_CHANNEL_ID", "consent").putExtra("EXTRA_CHANNEL_TITLE", "Consent");
        Robolectric.buildService(UserConsentService.class, request).create().startCommand(0, 1);
        // getNextStartedActivity removes the entry it returns, so a second request in the same
        // test sees only the activity that request opened.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds PresenceAlertActivity from the service's own intent, taps the given button and
     * returns the broadcast the tap produced, after checking that the screen is closing and that
     * the broadcast uses the requester's action.
     */
    private Intent answerOnAlert(Intent opened, int button) {
        PresenceAlertActivity alert = Robolectric.buildActivity(PresenceAlertActivity.class, opened).setup().get();
        alert.findViewById(button).performClick();
        // Idling runs the work the click posted to the main looper, so the broadcast has been sent
        // and the activity is finishing before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The list keeps every broadcast of the test, so the newest one is this tap's answer; at
        // the deny step the list already holds the approval sent before it.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void inForegroundTheAlertOpensAndItsApprovalOrDenialIsBroadcastToTheRequester() {
        // With the flag true, the service opens the alert screen directly instead of posting a
        // notification.
        App.Companion.setForeground(true);

        Intent opened = startPresenceRequest();
        assertEquals(PresenceAlertActivity.class.getName(), opened.getComponent().getClassName());
        // The default of false means a missing EXTRA_CONFIRMED fails the approval check instead of
        // passing it.
        assertTrue(answerOnAlert(opened, R.id.btn_approve).getBooleanExtra("EXTRA_CONFIRMED", false));

        // For denial the default is true, so the check passes only if the extra is present and
        // false.
        assertFalse(answerOnAlert(startPresenceRequest(), R.id.btn_deny).getBooleanExtra("EXTRA_CONFIRMED", true));
    }

    @Test
    public void inBackgroundTheRequestIsPostedAsANotificationThatOpensTheAlert() {
        // With the flag false, the same request has to end up as a notification.
        App.Companion.setForeground(false);

        // No activity is started in the background.
        assertNull(startPresenceRequest());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected from a single request.
        assertEquals(1, posted.size());
        // The saved intent of the notification's content PendingIntent is the one that a tap would
        // launch.
        Intent content = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PresenceAlertActivity.class.getName(), content.getComponent().getClassName());
        // In this path the request extras sit inside a nested EXTRA_BUNDLE rather than at the top
        // level of the intent.
        assertEquals(SOURCE_ACTION, content.getBundleExtra("EXTRA_BUNDLE").getString("EXTRA_SOURCE_ACTION"));
    }

    /** A request of the given action with the extras ConsentPrompter puts, started in the foreground. */
    private Intent startRequest(String action, java.util.ArrayList<String> eligible) {
        // Every screen in these tests is reached through the foreground path.
        App.Companion.setForeground(true);
        // The eligible list may be null, as for the verification request, where no list is sent.
        Intent request = new Intent(app, UserConsentService.class).setAction(action).putExtra("EXTRA_SOURCE_ACTION", SOURCE_ACTION)
                .putExtra("EXTRA_MESSAGE_TITLE", "Sign in").putExtra("EXTRA_MESSAGE_BODY", "Confirm the sign-in.")
                .putStringArrayListExtra("EXTRA_ELIGIBLE_CREDENTIALS", eligible);
        Robolectric.buildService(UserConsentService.class, request).create().startCommand(0, 1);
        // The screens ask the keyguard to go away; Robolectric's keyguard takes that request only while locked.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        // The keyguard is set to locked before the screen is built, so the request to dismiss it
        // is accepted.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the newest broadcast; it throws IndexOutOfBoundsException if nothing has been sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void verificationOpensTheBiometricScreenWhoseDeviceCredentialAnswerIsBroadcast() {
        App.Companion.setStarted(false);
        // A secure keyguard and a BiometricManager that reports it cannot authenticate leave the
        // device credential as the only way to verify, which is the path this test follows.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        Intent opened = startRequest("SERVICE_ACTION_USER_VERIFICATION", null);
        assertEquals(BiometricAuthenticationActivity.class.getName(), opened.getComponent().getClassName());
        BiometricAuthenticationActivity screen = Robolectric.buildActivity(BiometricAuthenticationActivity.class, opened).setup().get();
        // Idling lets the screen launch the device credential activity for a result, which is read
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // A phone with no biometrics: the device credential screen asks, and the user passes it.
        Intent credential = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK for that activity is how the test makes the user pass the device
        // credential check.
        shadowOf(screen).receiveResult(credential, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(SOURCE_ACTION, lastBroadcast().getAction());
        // The answer has to report that the user was verified; a missing extra fails, because the
        // default is false.
        assertTrue(lastBroadcast().getBooleanExtra("EXTRA_VERIFIED", false));
    }

    @Test
    public void credentialSelectionListsTheEligibleCredentialsAndBroadcastsTheOneTapped() throws Exception {
        // Clears the repository singletons so that TokenRepository.getInstance builds its store
        // for this test's application.
        FidoTestSupport.resetSingletons();
        // Two resident credentials are stored, but only c2 is named as eligible, so the screen has
        // to filter them down to one row.
        TokenRepository.getInstance(app).insertAll(
                new Credential2(TokenType.LOCAL, CredentialType.RESIDENT_CREDENTIAL, "c1", "example.org", "u1", "ann", "c1", null, 1L),
                new Credential2(TokenType.LOCAL, CredentialType.RESIDENT_CREDENTIAL, "c2", "example.org", "u2", "bob", "c2", null, 2L));
        Intent opened = startRequest("SERVICE_ACTION_CREDENTIAL_SELECTION", new java.util.ArrayList<>(List.of("c2")));
        assertEquals(CredentialSelectionActivity.class.getName(), opened.getComponent().getClassName());
        CredentialSelectionActivity screen = Robolectric.buildActivity(CredentialSelectionActivity.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.credentials);
        // The list fills in later than setup, so this loop polls up to 100 times with 50 ms pauses
        // (about 5 s): it idles the looper and forces a measure and a 720x1280 layout, because
        // RecyclerView only creates row views during layout.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
        }
        assertEquals("only the eligible credential", 1, list.getAdapter().getItemCount());
        // The first laid-out child is c2's row, and its data binding gives access to the clickable
        // title.
        ExpandableCardBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        // Tapping the title selects the credential, which closes the screen and broadcasts the
        // choice.
        row.titleLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(SOURCE_ACTION, lastBroadcast().getAction());
        // The broadcast names the tapped credential by the id given in the eligible list.
        assertEquals("c2", lastBroadcast().getStringExtra("EXTRA_SELECTED_CREDENTIAL"));
    }
}
