/*
 * Checks SplashActivity's routing under Robolectric against the shared StandInServer, whose base
 * URL is set before each test. routed builds the splash with an intent, waits until it has started
 * another activity, and returns that intent; SplashLinksTest reuses it. The first test routes the
 * launcher intent twice and flips the activated flag between the runs. The second test turns on
 * the server's startup block and turns it off again in finally.
 */
package com.melrario.authenticator.presentation.splash;

import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import app.pairing.AppPreferences;
import com.melrario.authenticator.R;
import com.melrario.authenticator.presentation.intro.IntroActivity;
import com.melrario.authenticator.presentation.main.MainActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * The launcher starts SplashActivity, which asks the stand-in server whether it may start, then
 * routes a fresh install to the intro and an activated phone to the main screen; a start the
 * server has closed gets the blocking dialog, whose button closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A single shared instance, so state set on it, such as the startup block, reaches every test
     * that calls StandInServer.shared().
     */
    static final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();

    @Before
    public void freshInstall() {
        // Points the app at the local server before any activity is built, then creates the
        // preferences that AppPreferences.Companion.setActivated later writes to.
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        AppPreferences.createPreferences(context, "DONGLE_INFO");
    }


    /** Starts the splash with the given intent and returns the activity it starts once the server answered. */
    static Intent routed(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // peek leaves the started intent in place, so getNextStartedActivity below can still take
        // it.
        await("the splash routes", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash is expected to finish itself once it has routed.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private Intent launcher() {
        // This is the package's launch intent as a home screen would send it; the first assertion
        // checks that it targets the splash.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void aFreshInstallGoesToTheIntroAndAnActivatedPhoneToTheMainScreen() throws Exception {
        assertEquals(SplashActivity.class.getName(), launcher().getComponent().getClassName());
        assertEquals(IntroActivity.class.getName(), routed(launcher()).getComponent().getClassName());

        // The same launcher intent, now with the activated flag set, must reach the main screen
        // instead of the intro.
        AppPreferences.Companion.setActivated(true);
        assertEquals(MainActivity.class.getName(), routed(launcher()).getComponent().getClassName());
    }

    @Test
    public void aStartTheServerHasClosedShowsTheBlockingDialog() throws Exception {
        server.setStartupBlocked(true);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
            await("the blocking dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(context.getString(R.string.startup_blocked_message), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Nothing may be started while the blocking dialog is showing.
            assertNull(shadowOf(splash).getNextStartedActivity());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs whatever the click queued, before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
            // Closing finishes the splash without routing anywhere.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Turned off in finally so that a failed assertion does not leave the shared server
            // blocking starts in later tests.
            server.setStartupBlocked(false);
        }
    }
}
