/*
 * Publishes each outcome as NotificationData on a replaying stream. For errors while the app is in
 * the background, it also asks the consent service to show a system notification. The three
 * shorter notify methods route through NotifierHelper back into notifyDetailed, which stamps the
 * time, emits the data and then sends it.
 */
package notification;

import android.content.Context;
import android.content.Intent;

import app.callback.NotificationBuilder;
import app.result.InfoCode;
import app.result.ResultCode;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.fido.consent.UserConsentService;

import badge.DeviceScreenUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class NotificationDispatcher implements Notifier {

    /**
     * A BehaviorSubject, so each new subscriber first receives the latest notification.
     */
    private BehaviorSubject<NotificationData> history;

    private volatile static NotificationDispatcher instance = null;

    private NotificationDispatcher() {
        this.ensureSubject();
    }

    /**
     * Replaces the subject when it is missing or terminated, because a completed or failed subject
     * accepts no more items; subscribers of the old subject then stop receiving new ones.
     */
    private void ensureSubject() {
        if (history == null) {
            history = BehaviorSubject.create();
            return;
        }

        if (history.hasComplete() || history.hasThrowable()) {
            history = BehaviorSubject.create();
            return;
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock keeps two threads from both creating one.
     */
    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            synchronized (NotificationDispatcher.class) {
                if (instance == null) {
                    instance = new NotificationDispatcher();
                }
            }
        }

        return instance;
    }

    private void sendNotification(NotificationData n) {

        Context context = App.getAppContext();

        // don't send dialog if status is information one
        if (n.status instanceof InfoCode) { return; }

        // don't send dialog if app is in the foreground
        if (App.Companion.isForeground()) { return; }

        Intent intent = new Intent(context, UserConsentService.class);

        intent.setAction("SERVICE_ACTION_USER_NOTIFICATION");
        // The content hash serves as the tag, so identical outcomes map to the same tag id.
        intent.putExtra("EXTRA_TAG_ID", n.contentHash());
        intent.putExtra("EXTRA_MESSAGE_TITLE", n.getTitle());
        intent.putExtra("EXTRA_MESSAGE_BODY", n.getMessage(context));
        intent.putExtra("EXTRA_CHANNEL_ID", context.getString(R.string.notification_channel_id));
        intent.putExtra("EXTRA_CHANNEL_TITLE", context.getString(R.string.notification_channel_title));
        intent.putExtra("EXTRA_SOURCE_ACTION", NotificationBuilder.randomString());

        DeviceScreenUtils.acquireWakeLock(context);

        context.startService(intent);
    }

    @Override
    public void notifyDetailed(ResultCode resultCode, ProtocolVersion protocol, String userName, String pcName) {
        this.ensureSubject();
        NotificationData n = new NotificationData(resultCode, protocol, userName, pcName, System.currentTimeMillis());
        // Emitted before sendNotification, so subscribers see info outcomes even though no system
        // notification is sent for them.
        this.history.onNext(n);
        this.sendNotification(n);
    }

    public Observable<NotificationData> getNotifications() {
        this.ensureSubject();
        return this.history;
    }

    @Override
    public void notify(ResultCode resultCode, ProtocolVersion protocol) {
        NotifierHelper.notifyProtocol(this, resultCode, protocol);
    }

    @Override
    public void notifyWithMessage(ResultCode resultCode, ProtocolVersion protocol, String userName) {
        NotifierHelper.notifyMessage(this, resultCode, protocol, userName);
    }

    @Override
    public void notifyBasicOnly(ResultCode resultCode) {
        NotifierHelper.notifyBasic(this, resultCode);
    }
}
