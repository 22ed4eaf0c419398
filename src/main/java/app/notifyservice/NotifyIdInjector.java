/*
 * Static setters that write a DisposableHolder and an InitPushNotification into a
 * NotifyIdFetcher's public fields, replacing the constructor-injected values.
 */
package app.notifyservice;

import app.injection.DisposableHolder;
import app.notify.InitPushNotification;

public final class NotifyIdInjector {

    public static void setSubscriptions(NotifyIdFetcher target, DisposableHolder value) {
        target.subscriptions = value;
    }

    public static void setRepository(NotifyIdFetcher target, InitPushNotification value) {
        target.repository = value;
    }
}
