package res;

import com.melrario.authenticator.business.R;

/**
 * The newer screens' names for their strings, each the string resource of that name (a camel-case
 * name stands for the snake-case resource).
 */
public final class StringRes {
    public static final int appName = R.string.app_name;
    public static final int bluetooth_off = R.string.bluetooth_off;
    public static final int cancel = R.string.cancel;
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int notificationChannelId = R.string.notification_channel_id;
    public static final int ok = R.string.ok;
    public static final int permission_required = R.string.permission_required;

    private StringRes() {
    }
}
