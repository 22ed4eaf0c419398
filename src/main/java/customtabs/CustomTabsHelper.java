/*
 * Binds to the custom-tabs service of the browser package that CustomTabsClient.getPackageName
 * picks, and caches the client the service hands back. The two connection callbacks set and clear
 * that client and forward the event to the optional Callback. getSession creates a session lazily
 * from the cached client and drops it whenever the client is gone, so a session exists only
 * between a completed bind and the next disconnect or unbind. unbindCustomTabsService must get a
 * context that can unbind the connection bound through the activity.
 */
package customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Keeps a connection to the browser's custom-tabs service (androidx.browser) for the newer
 * screens: bind and unbind with the activity, a session for CustomTabsIntent.Builder, and the
 * static openCustomTab that opens a link in a custom tab.
 */
public class CustomTabsHelper {

    public interface Callback {
        void onCustomTabsConnected();

        void onCustomTabsDisconnected();
    }

    private CustomTabsClient client;
    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;
    private Callback callback;

    public static void openCustomTab(@NonNull Activity activity, @NonNull CustomTabsIntent intent, @NonNull Uri uri) {
        intent.launchUrl(activity, uri);
    }

    public void setConnectionCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void bindCustomTabsService(@NonNull Activity activity) {
        // A connected client means binding already succeeded, so a repeat call does nothing.
        if (client != null) {
            return;
        }
        String packageName = CustomTabsClient.getPackageName(activity, null);
        // getPackageName returns null when no installed browser offers the custom-tabs service;
        // then nothing is bound and getSession keeps returning null.
        if (packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient customTabsClient) {
                client = customTabsClient;
                // warmup with flags 0 asks the browser to start its process before the first
                // launch.
                client.warmup(0L);
                if (callback != null) {
                    callback.onCustomTabsConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing session as well makes getSession build a fresh one from the next
                // connected client instead of reusing one tied to the lost service.
                client = null;
                session = null;
                if (callback != null) {
                    callback.onCustomTabsDisconnected();
                }
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    public void unbindCustomTabsService(@NonNull Context context) {
        if (connection == null) {
            return;
        }
        // The guard checks connection, not client, so a bind that has not reached the connected
        // callback can still be undone.
        context.unbindService(connection);
        client = null;
        session = null;
        connection = null;
    }

    /** The session of the bound service, or null while none is bound. */
    @Nullable
    public CustomTabsSession getSession() {
        // At most one session per connected client: the first call after connecting creates it,
        // later calls return the same object, and after a disconnect or unbind the call returns
        // null.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(null);
        }
        return session;
    }

    @Nullable
    public CustomTabsSession session() {
        // Same result as getSession, including the lazy creation.
        return getSession();
    }
}
