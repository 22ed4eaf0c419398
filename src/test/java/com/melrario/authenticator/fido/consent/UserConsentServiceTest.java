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
import com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J21, the presence request: UserConsentService opens the alert screen while the app is in the
 * foreground and posts a notification otherwise; the screen's answer goes back through its view
 * model as a broadcast on the requester's action.
 */
@RunWith(RobolectricTestRunner.class)
public class UserConsentServiceTest {

    private static final String SOURCE_ACTION = "test.PRESENCE_ANSWER";

    private final Application app = ApplicationProvider.getApplicationContext();

    private Intent startPresenceRequest() {
        Intent request = new Intent(app, UserConsentService.class).setAction("SERVICE_ACTION_USER_PRESENCE")
                .putExtra("EXTRA_SOURCE_ACTION", SOURCE_ACTION)
                .putExtra("EXTRA_MESSAGE_TITLE", "Sign in").putExtra("EXTRA_MESSAGE_BODY", "Confirm the sign-in.")
                .putExtra("EXTRA_ORIGIN", "example.com").putExtra("EXTRA_USER", "ann")
                .putExtra("EXTRA_CHANNEL_ID", "consent").putExtra("EXTRA_CHANNEL_TITLE", "Consent");
        Robolectric.buildService(UserConsentService.class, request).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent answerOnAlert(Intent opened, int button) {
        PresenceAlertActivity alert = Robolectric.buildActivity(PresenceAlertActivity.class, opened).setup().get();
        alert.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void inForegroundTheAlertOpensAndItsApprovalOrDenialIsBroadcastToTheRequester() {
        App.Companion.setForeground(true);

        Intent opened = startPresenceRequest();
        assertEquals(PresenceAlertActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(answerOnAlert(opened, R.id.btn_approve).getBooleanExtra("EXTRA_CONFIRMED", false));

        assertFalse(answerOnAlert(startPresenceRequest(), R.id.btn_deny).getBooleanExtra("EXTRA_CONFIRMED", true));
    }

    @Test
    public void inBackgroundTheRequestIsPostedAsANotificationThatOpensTheAlert() {
        App.Companion.setForeground(false);

        assertNull(startPresenceRequest());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent content = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PresenceAlertActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(SOURCE_ACTION, content.getBundleExtra("EXTRA_BUNDLE").getString("EXTRA_SOURCE_ACTION"));
    }
}
