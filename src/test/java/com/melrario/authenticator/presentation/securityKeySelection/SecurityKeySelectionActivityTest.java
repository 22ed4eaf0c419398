/*
 * Launches SecurityKeySelectionActivity with SSO_DEEPLINK set to a sign-in link carrying
 * req=request-1 and browser=firefox, after storing business keys bound to server tokens. With one
 * valid key, the test taps nothing and waits for a browser VIEW intent. With a second key whose
 * token the server never issued, the test finds that key's row by its name "Key " + id and taps
 * it. It then expects the call error dialog, and after dismissing it the activity finishes with no
 * activity started.
 */
package com.melrario.authenticator.presentation.securityKeySelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * A sign-in link reaches SecurityKeySelectionActivity as SplashActivity sends it (the link
 * in SSO_DEEPLINK); the chosen key is verified by the server and the browser opens the sign-in
 * page with the server's authorization, or the refusal takes the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeySelectionActivityTest {

    /**
     * The same shared server that the support's storeKey binds tokens to.
     */
    private final StandInServer server = MainScreenTestSupport.server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = MainScreenTestSupport.prepare();
    }

    @Test
    public void aSignInLinkWithOneBusinessKeyOpensTheNamedBrowserWithTheServersAuthorization() throws Exception {
        String token = server.activeToken("sso-alice@example.com", "Team");
        addKey("key-team", token);

        SecurityKeySelectionActivity activity = start();
        // Polls until the activity starts something; with a single key, no tap is needed.
        Intent browser = await(() -> shadowOf(activity).getNextStartedActivity());

        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link's browser=firefox parameter picks this package.
        assertEquals("org.mozilla.firefox", browser.getPackage());
        Uri page = browser.getData();
        // The link's req value passes to the sign-in page unchanged.
        assertEquals("request-1", page.getQueryParameter("req"));
        // The data parameter is the server's authorization; the server resolves it back to the
        // token's account.
        assertEquals("sso-alice@example.com", server.ssoLogin(page.getQueryParameter("data")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKeyTheServerNoLongerKnowsGetsTheSignInErrorAndNoBrowser() throws Exception {
        addKey("key-team", server.activeToken("sso-bob@example.com", "Team"));
        // A token the server never issued, so verifying this key is refused.
        addKey("key-old", "token-of-a-removed-key");
        SecurityKeySelectionActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Each poll measures and lays out the list at 720 by 1280 so its rows exist, then returns
        // the row named "Key key-old".
        View oldKey = await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.keyName);
                if (name.getText().toString().equals("Key key-old")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        oldKey.performClick();

        // The error is any DialogFragment in the activity's manager whose dialog exists.
        DialogFragment error = await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    return (DialogFragment) fragment;
                }
            }
            return null;
        });
        AlertDialog dialog = (AlertDialog) error.getDialog();
        assertEquals(app.getString(R.string.call_error_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the error is expected to finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // No browser intent was started for the refused key.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private SecurityKeySelectionActivity start() {
        // The link's query names the request id and the browser that the first test checks.
        Intent intent = new Intent(app, SecurityKeySelectionActivity.class)
                .putExtra("SSO_DEEPLINK", "app://signin?req=request-1&browser=firefox");
        return Robolectric.buildActivity(SecurityKeySelectionActivity.class, intent).setup().get();
    }

    private static void addKey(String id, String token) {
        // Both keys share the account email and key type; only the id and token differ.
        MainScreenTestSupport.storeKey(id, token, "user@example.com", WorkspaceType.BUSINESS, SecurityKeyType.BASIC, false);
    }
}
