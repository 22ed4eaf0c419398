/*
 * Seeds three local resident credentials for example.com before each test. It then launches
 * PasskeySelectionActivity with a request bundle naming only cred-a and cred-c as eligible.
 * openRequest pumps the main looper and lays the list out until rows exist, then checks that
 * exactly two are listed. The activity's answer is read back as the last broadcast sent on the
 * requester's action. Singletons are reset in both setUp and tearDown, so database instances don't
 * carry over between tests.
 */
package com.melrario.authenticator.presentation.passkeySelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.R;
import com.melrario.authenticator.data.database.MyDatabase;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.fido.FidoTestSupport;

import entity.Fido2Credential;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import model.CredentialType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Passkey selection: a request names the passkeys that may answer it; the screen lists only
 * those, and answers the requester with the chosen passkey, or with none when cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PasskeySelectionActivityTest {

    /**
     * The activity answers on this action; lastAnswer checks every answer against it.
     */
    private static final String SOURCE_ACTION = "test.SELECTION_ANSWER";

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // Resetting first makes getInstance below open a fresh database for this test.
        FidoTestSupport.resetSingletons();
        // The insert runs off the main thread, and get() waits for it, so the rows exist before
        // the activity queries them.
        Executors.newSingleThreadExecutor().submit(() -> MyDatabase.getInstance(app).credentialDao().insertAll(
                credential("cred-a", "alice"), credential("cred-b", "bob"), credential("cred-c", "carol"))).get();
    }

    @After
    public void tearDown() throws Exception {
        // The stores opened here are not left to the next test.
        FidoTestSupport.resetSingletons();
    }

    /**
     * Ids derive from the arguments; for example, ("cred-a", "alice") gives user id "u-alice" and
     * key alias "alias-cred-a".
     */
    private static Fido2Credential credential(String id, String user) {
        return new Fido2Credential(id, TokenType.LOCAL, CredentialType.RESIDENT_CREDENTIAL, "example.com", "u-" + user, user,
                "alias-" + id, null, 1L, 1L, null);
    }

    private PasskeySelectionActivity openRequest() throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SOURCE_ACTION", SOURCE_ACTION);
        bundle.putString("EXTRA_ORIGIN", "example.com");
        // cred-b is left out, so a correctly filtered list holds two rows.
        bundle.putStringArrayList("EXTRA_ELIGIBLE_CREDENTIALS", new ArrayList<>(Arrays.asList("cred-a", "cred-c")));
        Intent request = new Intent(app, PasskeySelectionActivity.class).putExtra("EXTRA_BUNDLE", bundle);
        PasskeySelectionActivity activity = Robolectric.buildActivity(PasskeySelectionActivity.class, request).setup().get();
        RecyclerView list = activity.findViewById(R.id.passkeyList);
        // Up to 50 rounds of 50 ms, about 2.5 seconds. Each round sleeps for background loading,
        // idles to deliver the result, and measures and lays out the list so its child views
        // exist.
        for (int i = 0; i < 50 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        // Fails if loading did not finish in time or if cred-b got through the filter.
        assertEquals(2, list.getAdapter().getItemCount());
        return activity;
    }

    private Intent lastAnswer() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast counts, so the second request's answer in the test replaces
        // the first.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void theChosenPasskeyAnswersTheRequestAndCancellingAnswersWithNone() throws Exception {
        PasskeySelectionActivity activity = openRequest();
        RecyclerView list = activity.findViewById(R.id.passkeyList);
        // The second row is expected to be cred-c, the second eligible id.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a passkey finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals("cred-c", lastAnswer().getStringExtra("EXTRA_SELECTED_CREDENTIAL"));

        PasskeySelectionActivity cancelled = openRequest();
        cancelled.findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = lastAnswer();
        // A cancelled request carries no selection extra at all, rather than an empty one.
        assertFalse(answer.hasExtra("EXTRA_SELECTED_CREDENTIAL"));
        assertNull(answer.getStringExtra("EXTRA_SELECTED_CREDENTIAL"));
    }
}
