/*
 * Static setters that store a DisposableHolder and an UpdateAppVersion into an AppVersionUpdater's
 * public fields, overwriting whatever its constructor injected.
 */
package app.notifyservice;

import app.injection.DisposableHolder;
import app.notify.UpdateAppVersion;

public final class AppVersionInjector {

    public static void setSubscriptions(AppVersionUpdater target, DisposableHolder value) {
        target.subscriptions = value;
    }

    public static void setRepository(AppVersionUpdater target, UpdateAppVersion value) {
        target.repository = value;
    }
}
