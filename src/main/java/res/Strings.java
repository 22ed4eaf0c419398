/*
 * Static int fields give the splash screen short references to R.string ids, without its code
 * importing R itself.
 */
package res;

import com.melrario.authenticator.business.R;

/** The splash screen's names for its strings, each the string resource of that name. */
public final class Strings {
    public static final int app_blocked_message = R.string.app_blocked_message;
    public static final int default_notification_message = R.string.default_notification_message;
    public static final int default_notification_title = R.string.default_notification_title;
    public static final int dialog_close = R.string.dialog_close;
    public static final int dialog_title = R.string.dialog_title;
    public static final int environment_changed = R.string.environment_changed;
    public static final int startup_blocked_message = R.string.startup_blocked_message;

    /**
     * The private constructor stops instantiation; the class only holds static constants.
     */
    private Strings() {
    }
}
