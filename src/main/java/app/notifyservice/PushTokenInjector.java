/*
 * Static setters that assign a DisposableHolder and an UpdateNotifyId to the compositeDisposable
 * and updateNotifyId fields of a NotifyIdUpdaterImpl.
 */
package app.notifyservice;

import app.injection.DisposableHolder;
import app.notify.UpdateNotifyId;

public final class PushTokenInjector {

    public static void setSubscriptions(NotifyIdUpdaterImpl target, DisposableHolder value) {
        target.compositeDisposable = value;
    }

    public static void setRepository(NotifyIdUpdaterImpl target, UpdateNotifyId value) {
        target.updateNotifyId = value;
    }
}
