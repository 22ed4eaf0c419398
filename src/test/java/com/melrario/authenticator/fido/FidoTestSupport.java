package com.melrario.authenticator.fido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import api.ApiSession;

import com.melrario.authenticator.data.database.MyDatabase;
import com.melrario.authenticator.data.source.local.AppDatabase;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * What the FIDO tests share: a device that can run a CTAP request (fresh stores, a secure
 * keyguard, an active local session read offline) and a user who says yes to each consent prompt.
 */
public final class FidoTestSupport {

    public static final List<String> CONSENT = Arrays.asList("SERVICE_ACTION_USER_PRESENCE", "SERVICE_ACTION_USER_VERIFICATION");

    private FidoTestSupport() {
    }

    /** Forgets the singletons (databases, session and credential stores) that an earlier test's application opened. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{MyDatabase.class, AppDatabase.class, app.repository.TokenRepository.class, repository.TokenRepository.class,
                app.repository.CredentialRepository.class, app.repository.Fido2UserRepository.class, repository.AuthenticatorFactory.class,
                app.repository.ItemRepository.class, com.melrario.authenticator.presentation.view.ui.AllCredentialsFragment.class,
                com.melrario.authenticator.presentation.view.ui.GroupedCredentialsFragment.class}) {
            Field field = type.getDeclaredField(type == MyDatabase.class || type == AppDatabase.class ? "INSTANCE" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Class<?> registry : new Class<?>[]{app.fido.assertion.SingletonRegistry.class, fido.u2f.SingletonRegistry.class}) {
            Field field = registry.getDeclaredField("instances");
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
        }
    }

    public static void prepareDevice(Application app) throws Exception {
        resetSingletons();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // Offline, the account status is read from the stored session.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        }
        repository.TokenRepository.getInstance(app).saveSession(new ApiSession("1", "account-token", TokenStatus.ACTIVE, null, null, null, null, null,
                WorkspaceType.BUSINESS, "Alice", null, "token-1", 0L, TokenType.LOCAL, TokenVerification.LOCAL_AUTHENTICATION, null, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and answers a consent prompt that UserConsentService was started for with yes. */
    public static void answerConsent(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && CONSENT.contains(started.getAction())) {
            app.sendBroadcast(new Intent(started.getStringExtra("EXTRA_SOURCE_ACTION"))
                    .putExtra("EXTRA_CONFIRMED", true).putExtra("EXTRA_VERIFIED", true));
        }
    }
}
