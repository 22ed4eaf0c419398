/*
 * Builds BiometricAuthenticationActivity from a user-presence request whose bundle carries a
 * title, body, button labels and the action to reply on. The main looper then runs so the
 * "UserPresence" dialog fragment exists, and the test clicks one of its buttons. It then checks
 * the first broadcast sent after that click. The helper returns that broadcast, so the test can
 * read its EXTRA_CONFIRMED flag once for Approve and once for Deny.
 */
package com.melrario.authenticator.presentation.biometricAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The newer authentication screen: opened for a presence request, it asks the user and
 * answers the requester first with the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticationActivityTest {

    private static final String SOURCE_ACTION = "test.AUTHENTICATION_ANSWER";

    private final Application app = ApplicationProvider.getApplicationContext();

    private Intent answer(int button) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SOURCE_ACTION", SOURCE_ACTION);
        bundle.putString("EXTRA_MESSAGE_TITLE", "Sign in");
        bundle.putString("EXTRA_MESSAGE_BODY", "Confirm the sign-in at example.com.");
        bundle.putString("EXTRA_POSITIVE_ACTION_LABEL", "Approve");
        bundle.putString("EXTRA_NEGATIVE_ACTION_LABEL", "Deny");
        Intent request = new Intent(app, BiometricAuthenticationActivity.class).setAction("SERVICE_ACTION_USER_PRESENCE")
                .putExtra("EXTRA_BUNDLE", bundle);
        BiometricAuthenticationActivity activity = Robolectric.buildActivity(BiometricAuthenticationActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting broadcasts before the click lets sent.get(before) pick the first one the click
        // caused, skipping any sent while the activity was set up.
        int before = shadowOf(app).getBroadcastIntents().size();
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UserPresence");
        ((AlertDialog) prompt.getDialog()).getButton(button).performClick();
        // Runs the main-looper tasks due within the next 300 ms, so work posted or delayed after
        // the click has happened before finishing and the broadcast are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent answer = sent.get(before);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void thePresencePromptIsAnsweredWithTheUsersChoice() {
        // Each default is the opposite of the expected value, so an answer without EXTRA_CONFIRMED
        // fails the assertion.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).getBooleanExtra("EXTRA_CONFIRMED", false));
        assertFalse(answer(DialogInterface.BUTTON_NEGATIVE).getBooleanExtra("EXTRA_CONFIRMED", true));
    }
}
