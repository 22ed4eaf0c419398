package obr;

import android.os.Bundle;

import java.util.Observable;

/**
 * Results of a remote or local OBR (the server's request to act on a security key), published to
 * the screens that observe it, such as ActivationActivity. Observers may be called on any thread.
 */
public final class ObrNotifier extends Observable {

    public enum NotifyType {
        REMOTE_OBR, LOCAL_OBR_SUCCESS, LOCAL_OBR_FAILED, LOCAL_OBR_STARTED, DISMISS_DIALOGS
    }

    private static final ObrNotifier INSTANCE = new ObrNotifier();

    private String messageTitle;
    private String messageBody;
    private NotifyType notifyType;
    private Bundle bundle = new Bundle();

    private ObrNotifier() {
    }

    public static ObrNotifier getInstance() {
        return INSTANCE;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Publishes one result to every observer. */
    public synchronized void publish(String title, String body, NotifyType type, Bundle extras) {
        messageTitle = title;
        messageBody = body;
        notifyType = type;
        bundle = extras != null ? extras : new Bundle();
        setChanged();
        notifyObservers();
    }
}
