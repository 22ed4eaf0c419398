package com.melrario.authenticator.presentation.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.R;
import com.melrario.authenticator.data.source.local.AppDatabase;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity;
import com.melrario.authenticator.domain.SecurityKeyStatus;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.StorageLocation;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.GlobalScope;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import security.SecureSharedPreferences;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * The main screen's tests start it as the splash does for an activated user: keys stored as the
 * activation leaves them, the server setting on the stand-in, a plain intent to MainActivity; the
 * screens behind it are reached as the user reaches them.
 */
public final class MainScreenTestSupport {
    public static final StandInServer server = StandInServer.shared();
    public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;

    private MainScreenTestSupport() {
    }

    public static Application prepare() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The database singleton an earlier test's application opened.
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        return app;
    }

    public static AppDatabase database() {
        Application app = ApplicationProvider.getApplicationContext();
        return AppDatabase.Companion.getDatabase(app, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(app));
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T io(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A key activated on this phone (named "Key ID"): its workspace, config, licence and key rows. */
    public static void storeKey(String id, String token, String email, WorkspaceType workspace,
                                SecurityKeyType license, boolean isDefault) {
        AppDatabase db = database();
        io(() -> {
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("ws-" + id, null, "Workspace", workspace, null));
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, "Key " + id, SecurityKeySkin.SKIN_GREEN,
                    SecurityKeyVerificationType.PIN, StorageLocation.ON_SMARTPHONE, false, 0L, 3, 0));
            long licence = db.userDao().insert(new SecurityKeyLicenseEntity(0, license.name(), null, license));
            db.enrollmentDao().insert(new SecurityKeyEntity(id, token, email, "Alice", null, SecurityKeyStatus.ACTIVE, "ws-" + id,
                    (int) config, (int) licence, isDefault, false, null, 1L, 2L, null));
            return null;
        });
    }

    /** The splash's start of the main screen for an activated user. */
    public static MainActivity launch(Application app) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the screen did not get there");
    }

    /** Runs the main looper until the probe answers something other than null, and returns that answer. */
    public static <T> T await(Callable<T> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = probe.call()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        org.junit.Assert.assertNotNull("waited 10 s", value);
        return value;
    }

    /** Gives the main looper and the IO work a while, for an answer that changes nothing on screen. */
    public static void pause() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static NavController navController(MainActivity activity) {
        return host(activity).getNavController();
    }

    /** The destination the nav host shows. */
    public static Fragment current(MainActivity activity) {
        return host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static NavHostFragment host(MainActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
    }

    /** True when the newest dialog shows the text. */
    public static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    /** The button of the alert dialog shown last (framework or AppCompat); null for another dialog. */
    public static android.widget.Button dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        }
        return dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which) : null;
    }

    public static void clickDialog(int which) {
        dialogButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A call to the stand-in as another client of the account would make it. */
    public static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
