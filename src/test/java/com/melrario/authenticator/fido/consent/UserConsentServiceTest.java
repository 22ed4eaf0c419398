package com.melrario.authenticator.fido.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fido.consent.ConsentCallback;
import fido.consent.ConsentController;
import model.FidoFlavor;

/**
 * A presence request goes from ConsentPrompter to UserConsentService, and the user's answer comes
 * back to the command's callback. ConsentPrompter and UserConsentService wait for the older
 * generation's consent activities (out-of-build.txt); until then this case is skipped, so it names
 * them by name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserConsentServiceTest {
    private static final String PROMPTER = "com.melrario.authenticator.fido.consent.ConsentPrompter";

    @Test
    @SuppressWarnings("unchecked")
    public void theUsersAnswerReachesTheCommandAndADenialTakesTheDenialPath() throws Exception {
        assumeTrue("the consent layer is not in the build yet", inBuild(PROMPTER));
        Application app = ApplicationProvider.getApplicationContext();
        ConsentController prompter = (ConsentController) Class.forName(PROMPTER)
                .getConstructor(Context.class, FidoFlavor.class).newInstance(app, FidoFlavor.SYMPHONY);
        List<String> answers = new ArrayList<>();
        ConsentCallback callback = new ConsentCallback() {
            @Override
            public void onResult(boolean approved) {
                answers.add("approved");
            }

            @Override
            public void onReject() {
                answers.add("denied");
            }
        };

        for (boolean confirmed : new boolean[]{true, false}) {
            prompter.requestUserPresence(ConsentType.FIDO2_REGISTRATION, "example.org", "alice", callback);
            Intent request = shadowOf(app).getNextStartedService();
            assertEquals("SERVICE_ACTION_USER_PRESENCE", request.getAction());
            Robolectric.buildService((Class<? extends Service>) Class.forName(request.getComponent().getClassName()), request)
                    .create().startCommand(0, 1);

            // The consent screen answers on the request's own action.
            app.sendBroadcast(new Intent(request.getStringExtra("EXTRA_SOURCE_ACTION"))
                    .putExtra("EXTRA_CONFIRMED", confirmed).putExtra("EXTRA_VERIFIED", confirmed));
            shadowOf(app.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("approved", "denied"), answers);
    }

    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
