package com.melrario.authenticator.presentation.securityKeySettings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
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
import com.melrario.authenticator.presentation.skinPicker.SkinPickerFragment;
import com.melrario.authenticator.presentation.subscriptionPlans.SubscriptionPlansFragment;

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
 * What the key-screen tests share: the stand-in server, a key stored on the phone as activation
 * stores it, and the screens' host: an activity with a nav host whose graph holds the destinations
 * these screens navigate between (home, key settings, plans, skin picker).
 */
public final class KeyScreensSupport {
    public static final StandInServer server = StandInServer.shared();

    private KeyScreensSupport() {
    }

    /** The host activity: a nav host with the destinations of the main graph these screens use. */
    public static final class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            NavHostFragment host = new NavHostFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
            NavController nav = host.getNavController();
            NavigatorProvider provider = nav.getNavigatorProvider();
            NavGraph graph = provider.getNavigator(NavGraphNavigator.class).createDestination();
            FragmentNavigator fragments = provider.getNavigator(FragmentNavigator.class);
            graph.addDestination(destination(fragments, R.id.homeFragment, Fragment.class));
            FragmentNavigator.Destination settings = destination(fragments, R.id.securityKeySettingFragment, settingsScreen());
            settings.putAction(R.id.license, new NavAction(R.id.planUpgradeFragment));
            settings.putAction(R.id.skin, new NavAction(R.id.skinPickerFragment));
            graph.addDestination(settings);
            graph.addDestination(destination(fragments, R.id.planUpgradeFragment, SubscriptionPlansFragment.class));
            graph.addDestination(destination(fragments, R.id.skinPickerFragment, SkinPickerFragment.class));
            graph.setStartDestination(R.id.homeFragment);
            nav.setGraph(graph, null);
        }

        /** The key settings screen, or an empty screen in its place while it is not in the build. */
        private static Class<?> settingsScreen() {
            try {
                return Class.forName("com.melrario.authenticator.presentation.securityKeySettings.SecurityKeySettingsFragment");
            } catch (ClassNotFoundException e) {
                return Fragment.class;
            }
        }

        private static FragmentNavigator.Destination destination(FragmentNavigator navigator, int id, Class<?> type) {
            FragmentNavigator.Destination destination = navigator.createDestination();
            destination.setId(id);
            destination.setClassName(type.getName());
            return destination;
        }

        public NavController nav() {
            return NavHostFragment.findNavController(getSupportFragmentManager().findFragmentById(android.R.id.content));
        }

        public Fragment current() {
            return getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().getPrimaryNavigationFragment();
        }
    }

    public static Host launch() {
        Application context = ApplicationProvider.getApplicationContext();
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    public static AppDatabase database() {
        Application context = ApplicationProvider.getApplicationContext();
        return AppDatabase.Companion.getDatabase(context, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(context));
    }

    /**
     * Closes the app's database and forgets it (AppDatabase keeps one instance for the process),
     * so that the next test's application opens its own, as a new process would.
     */
    public static void closeDatabase() {
        try {
            java.lang.reflect.Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            AppDatabase db = (AppDatabase) instance.get(null);
            if (db != null) {
                db.close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T io(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a key the way activation leaves it: workspace, config, licence and key rows. */
    public static void storeKey(String id, String token, String name, WorkspaceType workspace, SecurityKeyType licence) {
        AppDatabase db = database();
        io(() -> {
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("w-" + id, "w-" + id, "Team", workspace, null));
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, name, SecurityKeySkin.SKIN_GREY,
                    SecurityKeyVerificationType.BIOMETRIC, StorageLocation.ON_SMARTPHONE, false, 0L, 0, 0));
            long license = db.userDao().insert(new SecurityKeyLicenseEntity(0, licence.name(), null, licence));
            db.enrollmentDao().insert(new SecurityKeyEntity(id, token, id + "@example.com", "A", "B", SecurityKeyStatus.ACTIVE,
                    "w-" + id, (int) config, (int) license, false, false, "2026-01-02T03:04:05Z", 1L, 1L, null));
            return null;
        });
    }

    /** Runs the main looper (and lets the server calls on IO finish) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Gives the main looper and the IO work a while, for an answer that changes nothing on screen. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The button of the dialog shown last (framework or AppCompat). */
    public static Button dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        }
        return ((android.app.AlertDialog) dialog).getButton(which);
    }

    public static void clickDialog(int which) {
        dialogButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
}
