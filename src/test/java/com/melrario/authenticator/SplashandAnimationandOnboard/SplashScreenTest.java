package com.melrario.authenticator.SplashandAnimationandOnboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;
import com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity;
import com.melrario.authenticator.notification.NotificationService;

import java.time.Duration;

import com.melrario.authenticator.fido.FidoTestSupport;
import host.ManifestProviders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * A notification click opens SplashScreen (as NotificationService's attention notification does), on a new
 * install and on later launches with no account yet.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    private Intent started(Intent intent) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void notificationClickOnANewInstallRoutesToTheIntroThenGettingStarted() throws Exception {
        FidoTestSupport.resetSingletons();
        ManifestProviders.start();
        new ServerAddressUtil(context).useLocalServer(StandInServer.shared().baseUrl());
        Intent click = new Intent(context, SplashScreen.class).setAction(NotificationService.Companion.getAttentionAction());
        // First run, no session and no notify id: the update check and the push registration (Firebase from the
        // manifest's init provider) start, and the splash goes on to the intro.
        assertEquals(IntroActivity.class.getName(), started(click).getComponent().getClassName());
        assertEquals(1, FirebaseApp.getApps(context).size());
        assertFalse(context.getSharedPreferences("MyPrefsSplash", Context.MODE_PRIVATE).getBoolean("firstTime", true));

        // Later clicks with no account go to getting-started; push extras that lack msgRequest are no pairing.
        Intent pushWithoutRequest = new Intent(click).putExtra("id", "r1");
        assertEquals(GettingStartActivationActivity.class.getName(), started(pushWithoutRequest).getComponent().getClassName());
        Intent pairing = new Intent(click).putExtra("id", "r2").putExtra("msgRequest", "83000104").putExtra("appId", "unknown");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, pairing).setup().get();
        assertEquals(GettingStartActivationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
