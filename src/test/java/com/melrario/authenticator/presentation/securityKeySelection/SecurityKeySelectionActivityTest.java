package com.melrario.authenticator.presentation.securityKeySelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlinx.coroutines.GlobalScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import security.SecureSharedPreferences;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * J13: a sign-in link reaches SecurityKeySelectionActivity as SplashActivity sends it (the link
 * in SSO_DEEPLINK); the chosen key is verified by the server and the browser opens the sign-in
 * page with the server's authorization, or the refusal takes the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeySelectionActivityTest {

    private final StandInServer server = StandInServer.shared();
    private Application app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        forgetDatabase();
        db = AppDatabase.Companion.getDatabase(app, GlobalScope.INSTANCE, SecureSharedPreferences.Companion.create(app));
    }

    /** The database singleton belongs to one test's application: none is left for the next. */
    @After
    public void forgetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aSignInLinkWithOneBusinessKeyOpensTheNamedBrowserWithTheServersAuthorization() throws Exception {
        String token = server.activeToken("sso-alice@example.com", "Team");
        addKey("key-team", token, "Team key", "Team");

        SecurityKeySelectionActivity activity = start();
        Intent browser = await(() -> shadowOf(activity).getNextStartedActivity());

        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("org.mozilla.firefox", browser.getPackage());
        Uri page = browser.getData();
        assertEquals("request-1", page.getQueryParameter("req"));
        assertEquals("sso-alice@example.com", server.ssoLogin(page.getQueryParameter("data")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKeyTheServerNoLongerKnowsGetsTheSignInErrorAndNoBrowser() throws Exception {
        addKey("key-team", server.activeToken("sso-bob@example.com", "Team"), "Team key", "Team");
        addKey("key-old", "token-of-a-removed-key", "Old key", "Old team");
        SecurityKeySelectionActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View oldKey = await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.keyName);
                if (name.getText().toString().equals("Old key")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        oldKey.performClick();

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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private SecurityKeySelectionActivity start() {
        Intent intent = new Intent(app, SecurityKeySelectionActivity.class)
                .putExtra("SSO_DEEPLINK", "app://signin?req=request-1&browser=firefox");
        return Robolectric.buildActivity(SecurityKeySelectionActivity.class, intent).setup().get();
    }

    private void addKey(String id, String token, String name, String workspace) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            db.historyDao().insert(new SecurityKeyWorkspaceEntity("w-" + id, null, workspace, WorkspaceType.BUSINESS, null));
            long config = db.policyDao().insert(new SecurityKeyConfigEntity(0, name, SecurityKeySkin.SKIN_RED, SecurityKeyVerificationType.PIN, StorageLocation.ON_SMARTPHONE, false, 5L, 3, 0));
            long license = db.userDao().insert(new SecurityKeyLicenseEntity(0, "Basic", null, SecurityKeyType.BASIC));
            db.enrollmentDao().insert(new SecurityKeyEntity(id, token, "user@example.com", null, null, SecurityKeyStatus.ACTIVE, "w-" + id,
                    (int) config, (int) license, false, false, null, 1L, 2L, null));
            return null;
        }).get();
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = probe.call()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("waited 10 s", value);
        return value;
    }
}
