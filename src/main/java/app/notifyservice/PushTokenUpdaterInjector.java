/*
 * Static setters that store a DisposableHolder and an UpdatePushNotificationToken into a
 * PushTokenUpdater's public fields, replacing the values its constructor injected.
 */
package app.notifyservice;

import app.injection.DisposableHolder;
import app.notify.UpdatePushNotificationToken;

public final class PushTokenUpdaterInjector {

    public static void setSubscriptions(PushTokenUpdater target, DisposableHolder value) {
        target.subscriptions = value;
    }

    public static void setRepository(PushTokenUpdater target, UpdatePushNotificationToken value) {
        target.repository = value;
    }
}
