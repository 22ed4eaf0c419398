/*
 * Runs PresenceAlertActivity under Robolectric once per button and reads back the broadcast it
 * sends. answer builds the request bundle under EXTRA_BUNDLE, checks the shown origin and the
 * hidden rows, and clicks the button. It then returns the newest broadcast, which must carry the
 * action that was passed as EXTRA_SOURCE_ACTION. The test checks which extras each answer sets.
 */
package com.melrario.authenticator.presentation.upa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The newer presence alert: opened by a presence request, it shows the request and answers
 * it on the requester's action, approved or denied.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceAlertActivityTest {

    /**
     * Any action string works here: the alert must use it as the action of its reply, which is how
     * answer recognises that reply.
     */
    private static final String SOURCE_ACTION = "test.PRESENCE_ANSWER";

    private final Application app = ApplicationProvider.getApplicationContext();

    private Intent answer(int button) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SOURCE_ACTION", SOURCE_ACTION);
        bundle.putString("EXTRA_MESSAGE_TITLE", "Sign in");
        bundle.putString("EXTRA_MESSAGE_BODY", "Confirm the sign-in.");
        bundle.putString("EXTRA_ORIGIN", "Example.com");
        bundle.putString("EXTRA_SECURITY_KEY_NAME", "Work key");
        // The request marks the user as verified; only the approval is expected to pass that on.
        bundle.putBoolean("EXTRA_VERIFIED", true);
        Intent request = new Intent(app, PresenceAlertActivity.class).putExtra("EXTRA_BUNDLE", bundle);
        PresenceAlertActivity alert = Robolectric.buildActivity(PresenceAlertActivity.class, request).setup().get();
        assertEquals("Example.com", ((TextView) alert.findViewById(R.id.originText)).getText().toString());
        // Without a user, location or IP their rows are hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.userLayout).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.locationLayout).getVisibility());
        alert.findViewById(button).performClick();
        // Idling runs the queued work, so the finish and the broadcast are recorded before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts collect across calls, so the last one is the answer to this click; on the
        // second call an earlier entry would be the approval.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void approvingSendsConfirmedAndVerifiedAndDenyingSendsNeither() {
        Intent approved = answer(R.id.approveButton);
        assertTrue(approved.getBooleanExtra("EXTRA_CONFIRMED", false));
        assertTrue(approved.getBooleanExtra("EXTRA_VERIFIED", false));

        Intent denied = answer(R.id.denyButton);
        // With true as the default, these checks pass only if the denial explicitly sets both
        // extras to false.
        assertFalse(denied.getBooleanExtra("EXTRA_CONFIRMED", true));
        assertFalse(denied.getBooleanExtra("EXTRA_VERIFIED", true));
    }
}
