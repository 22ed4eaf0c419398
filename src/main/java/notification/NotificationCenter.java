/*
 * Posts a system notification built with NotificationBuilder from the application context, with
 * the notification icon, the default notification sound and the CTAP-command channel. The one
 * shared instance is reached through getInstance.
 */
package notification;

import android.content.Context;
import android.media.RingtoneManager;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;

import app.callback.NotificationBuilder;
import com.melrario.authenticator.notification.DeliveryMethod;

/**
 * Posts the newer screens' system notifications, each on the channel of its type; a click opens
 * the given activity, or nothing when none is given.
 */
public final class NotificationCenter {

    public enum Type {
        CTAP_COMMAND
    }

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    private NotificationCenter() {
    }

    /**
     * Whatever type is passed, the channel id and name come from the CTAP-command strings, and
     * when an activity class is given, a tap starts that activity.
     */
    public void show(String title, String message, Class<?> activityClass, Type type) {
        Context context = App.getAppContext();
        NotificationBuilder builder = new NotificationBuilder().setContext(context).setTitle(title).setBody(message)
                .setSmallIcon(R.mipmap.ic_notification).setSoundType(RingtoneManager.TYPE_NOTIFICATION)
                .setChannel(context.getString(R.string.ctap_command_channel_id), context.getString(R.string.ctap_command_channel_name));
        if (activityClass != null) {
            builder.setContentAction(DeliveryMethod.START_ACTIVITY, null, null, activityClass, null);
        }
        builder.build().show();
    }
}
