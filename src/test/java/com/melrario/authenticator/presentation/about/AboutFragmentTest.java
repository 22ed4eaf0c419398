/*
 * Launches MainActivity under Robolectric with one stored business key, opens About from the
 * drawer and checks the version text, then clicks the two policy buttons and inspects the intents
 * they start.
 */
package com.melrario.authenticator.presentation.about;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The drawer's About opens the about screen, which shows the version, and each policy button
 * opens its page in a custom tab (a view intent carrying the custom-tabs session extra).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void thePolicyButtonsOpenTheirPagesInACustomTab() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        MainScreenTestSupport.storeKey("k-about", MainScreenTestSupport.server.activeToken("about@example.com", "Team"),
                "about@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        MainActivity activity = MainScreenTestSupport.launch(app);
        ShadowActivity shadow = shadowOf(activity);
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        activity.findViewById(R.id.itemAbout).performClick();
        // settle waits until the about screen's version view exists.
        settle(() -> activity.findViewById(R.id.versionText) != null);
        TextView version = activity.findViewById(R.id.versionText);
        // The text must begin with the version label, a space and 1.73.3.
        assertTrue(version.getText().toString().startsWith(activity.getString(R.string.version) + " 1.73.3"));
        // getNextStartedActivity removes each intent it returns, so this loop drains those started
        // earlier and the next call after a click returns that click's intent.
        while (shadow.getNextStartedActivity() != null) {
            // the permission screens started so far
        }

        activity.findViewById(R.id.privacyPolicyButton).performClick();
        // Each button starts an ACTION_VIEW intent holding its page address.
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.vendor.example/privacy-policy", privacy.getDataString());
        // EXTRA_SESSION is added by CustomTabsIntent, so its presence tells a custom tab from a
        // plain view intent.
        assertTrue(privacy.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        activity.findViewById(R.id.licenseAgreementButton).performClick();
        Intent eula = shadow.getNextStartedActivity();
        assertEquals("https://www.vendor.example/end-user-license-agreement", eula.getDataString());
        assertTrue(eula.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
