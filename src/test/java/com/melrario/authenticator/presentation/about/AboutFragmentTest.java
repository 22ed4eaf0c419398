package com.melrario.authenticator.presentation.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.melrario.authenticator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: the about destination of the main graph shows the version, and each policy button opens
 * its page in a custom tab (a view intent carrying the custom-tabs session extra).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void thePolicyButtonsOpenTheirPagesInACustomTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
        NavController controller = host.getNavController();
        NavGraph graph = controller.getNavInflater().inflate(com.melrario.authenticator.business.R.navigation.navigation_main);
        graph.setStartDestination(R.id.aboutFragment);
        controller.setGraph(graph, null);
        shadowOf(Looper.getMainLooper()).idle();

        TextView version = host.requireView().findViewById(R.id.versionText);
        assertTrue(version.getText().toString().startsWith(activity.getString(R.string.version) + " 1.73.3"));

        host.requireView().findViewById(R.id.privacyPolicyButton).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.vendor.example/privacy-policy", privacy.getDataString());
        assertTrue(privacy.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        host.requireView().findViewById(R.id.licenseAgreementButton).performClick();
        Intent eula = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.vendor.example/end-user-license-agreement", eula.getDataString());
        assertTrue(eula.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
