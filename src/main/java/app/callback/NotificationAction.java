/*
 * Wraps one notification action (a button or the notification's tap target) and turns it into a
 * PendingIntent. launchType picks the kind: a broadcast, an activity start or a service start.
 * createPendingIntent and buildIntent both switch on launchType and route to matching builder and
 * factory methods. Every intent gets the action string, the optional extras bundle and the
 * notification id, and broadcast intents can also carry a confirmed flag.
 */
package app.callback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrario.authenticator.notification.DeliveryMethod;

import java.util.concurrent.ThreadLocalRandom;

public class NotificationAction {

    private final DeliveryMethod launchType;
    private final String label;
    private final String action;
    private final Class<?> activityClass;
    private final Bundle extras;
    /**
     * Both flags default to false and are read only by buildBroadcastIntent, so they change
     * broadcast actions only.
     */
    private boolean confirmationEnabled;
    private boolean confirmed;

    public NotificationAction(final DeliveryMethod launchType, final String label,
                              final String action, final Class<?> activityClass, final Bundle extras) {
        this.launchType = launchType;
        this.label = label;
        this.action = action;
        this.activityClass = activityClass;
        this.extras = extras;
    }

    /**
     * nextInt's upper bound is exclusive, so codes run from 1000 to 9999; nextInt(1000, 10000)
     * never returns 10000.
     */
    private static final int randomRequestCode() {
        return ThreadLocalRandom.current().nextInt(1000, 10000);
    }

    private Intent buildActivityIntent(final Context context) {
        final Intent intent = new Intent(context, activityClass);
        intent.setAction(action);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing instance of
        // activityClass in its task, instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras travel as one nested bundle under EXTRA_BUNDLE and are left out when they are
        // null or empty.
        if (extras != null && !extras.isEmpty()) {
            intent.putExtra("EXTRA_BUNDLE", extras);
        }
        return intent;
    }

    private PendingIntent createActivityPendingIntent(final Context context, int notificationId) {
        // A fresh random request code keeps two actions with equal intents from matching one
        // PendingIntent, which FLAG_UPDATE_CURRENT would update in place and so overwrite the
        // other's extras. Collisions are still possible among the 9000 codes.
        return PendingIntent.getActivity(context, randomRequestCode(),
                buildIntent(context, notificationId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent buildBroadcastIntent(final Context context) {
        // No component is set, so the broadcast goes to any receiver that matches the action;
        // context is not used here.
        final Intent intent = new Intent();
        intent.setAction(action);
        // EXTRA_CONFIRMED is put only when confirmation is enabled, so receivers of other
        // broadcasts find no such extra.
        if (confirmationEnabled) {
            intent.putExtra("EXTRA_CONFIRMED", confirmed);
        }
        if (extras != null && !extras.isEmpty()) {
            intent.putExtra("EXTRA_BUNDLE", extras);
        }
        return intent;
    }

    private PendingIntent createBroadcastPendingIntent(final Context context, int notificationId) {
        return PendingIntent.getBroadcast(context, randomRequestCode(),
                buildIntent(context, notificationId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent buildIntent(final Context context, int notificationId) {
        Intent result = null;
        // A null launchType makes the enum switch throw a NullPointerException. A kind not listed
        // here leaves result null.
        switch (launchType) {
            case BROADCAST:
                result = buildBroadcastIntent(context);
                break;
            case START_ACTIVITY:
                result = buildActivityIntent(context);
                break;
            case START_SERVICE:
                result = buildServiceIntent(context);
                break;
        }
        // The id goes in after the kind-specific extras, so each built intent carries
        // EXTRA_NOTIFICATION_ID.
        if (result != null) {
            result.putExtra("EXTRA_NOTIFICATION_ID", notificationId);
        }
        return result;
    }

    private Intent buildServiceIntent(final Context context) {
        final Intent intent = new Intent(context, activityClass);
        intent.setAction(action);
        if (extras != null && !extras.isEmpty()) {
            intent.putExtra("EXTRA_BUNDLE", extras);
        }
        return intent;
    }

    private PendingIntent createServicePendingIntent(final Context context, int notificationId) {
        return PendingIntent.getService(context, randomRequestCode(),
                buildIntent(context, notificationId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns null for any kind not handled in the switch.
     */
    public PendingIntent createPendingIntent(final Context context, int notificationId) {
        PendingIntent result = null;
        switch (launchType) {
            case BROADCAST:
                result = createBroadcastPendingIntent(context, notificationId);
                break;
            case START_ACTIVITY:
                result = createActivityPendingIntent(context, notificationId);
                break;
            case START_SERVICE:
                result = createServicePendingIntent(context, notificationId);
                break;

        }
        return result;
    }

    /**
     * Chainable setters; their values are read when the intent is built, so call them before
     * createPendingIntent.
     */
    public NotificationAction setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
        return this;
    }

    public NotificationAction setConfirmationEnabled(boolean confirmationEnabled) {
        this.confirmationEnabled = confirmationEnabled;
        return this;
    }
}
