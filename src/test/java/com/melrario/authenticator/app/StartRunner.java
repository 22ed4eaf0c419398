package com.melrario.authenticator.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import app.pairing.AppPreferences;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * The start: Robolectric boots App from the manifest, points the server setting at the stand-in
 * server, launches the launcher activity (with the deep link of -Dstart.uri, if given), follows the
 * activities it starts, prints what is shown and saves target/start.png (-Dstart.activated=true: a phone
 * whose key the stand-in activated and the activation stored). See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        host.ManifestProviders.start();
        System.out.println("start: application " + app.getClass().getName() + " created, component " + App.getComponent());
        new ServerAddressUtil(app).useLocalServer(StandInServer.shared().baseUrl());
        System.out.println("start: server stand-in at " + StandInServer.shared().baseUrl());
        if (Boolean.getBoolean("start.activated")) {
            // A phone whose security key was activated before: the stand-in activates one, stored as the activation stores it.
            String email = "start@example.com";
            MainScreenTestSupport.storeKey("start-key", StandInServer.shared().activeToken(email, "Workspace"), email,
                    WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
            AppPreferences.setActivated(true);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        String uri = System.getProperty("start.uri");
        if (uri != null && !uri.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("start: the launcher " + name + " is not in the build yet");
            return;
        }
        // Frames only on demand: the splash keeps its screen up (a pre-draw listener that holds every
        // frame) until it routes, and with native graphics each held frame asks for the next at once.
        ShadowChoreographer.setPaused(true);
        Activity shown = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(shown);
        for (Intent next; (next = Shadows.shadowOf(shown).getNextStartedActivity()) != null; ) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
            if (next.getComponent() == null && found.isEmpty()) {
                System.out.println("start: " + shown.getClass().getName() + " sent " + next);
                break;
            }
            String target = next.getComponent() != null ? next.getComponent().getClassName() : found.get(0).activityInfo.name;
            shown = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next).setup().get();
            settle(shown);
        }
        System.out.println("start: activity shown " + shown.getClass().getName());
        if (shown instanceof FragmentActivity) {
            printFragments(((FragmentActivity) shown).getSupportFragmentManager(), "  ");
        }
        View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screenshot " + file.getAbsolutePath());
    }

    /** Lets the activity's server calls answer (a few seconds at most) until it starts another or finishes. */
    private static void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        } while (Shadows.shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing()
                && System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    private static void printFragments(FragmentManager manager, String indent) {
        for (Fragment fragment : manager.getFragments()) {
            System.out.println("start: " + indent + "fragment shown " + fragment.getClass().getName());
            printFragments(fragment.getChildFragmentManager(), indent + "  ");
        }
    }
}
