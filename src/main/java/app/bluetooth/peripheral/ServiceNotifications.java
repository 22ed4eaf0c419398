/*
 * Puts a service into the foreground with a low-importance notification.
 * startForegroundNotification first creates the notification channel, which must exist on API 26
 * and later before a notification posted to it can be shown. It then builds the notification with
 * the platform builder on those versions or the compat builder below them, and calls
 * startForeground. On API 24 and lower it also starts DummyBluetoothService.
 */
package app.bluetooth.peripheral;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melrario.authenticator.bluetoothle.peripheral.DummyBluetoothService;
import com.melrario.authenticator.bluetoothle.peripheral.NotificationBroadcastReceiver;
import com.melrario.authenticator.business.R;

public class ServiceNotifications {

    private static Notification buildNotification(Service service) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Tapping the notification sends a broadcast to NotificationBroadcastReceiver rather
            // than opening an activity.
            Intent startActivityIntent = new Intent(service.getApplicationContext(), NotificationBroadcastReceiver.class);

            // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls reuse one
            // PendingIntent with refreshed extras. API 31 and later require either FLAG_IMMUTABLE
            // or FLAG_MUTABLE.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    service.getApplicationContext(),
                    1,
                    startActivityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The channel id must match the one that ensureNotificationChannel creates.
            Notification.Builder builder =
                    new Notification.Builder(service, "BLUETOOTH_NOTIFICATIONS")
                            .setContentTitle(service.getString(R.string.notification_title))
                            .setContentText(service.getString(R.string.notification_text))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

            applySmallIconAndColor(service.getApplicationContext(), builder);

            return builder.build();

        } else {

            // Below API 26 there are no channels, so PRIORITY_MIN sets how prominent the
            // notification is. This path sets no content intent.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(service)
                            .setContentTitle(service.getString(R.string.notification_title))
                            .setContentText(service.getString(R.string.notification_text))
                            .setPriority(Notification.PRIORITY_MIN)
                            .setAutoCancel(true);

            applyCompatIconAndColor(service.getApplicationContext(), builder);

            return builder.build();
        }
    }

    /**
     * Returns the manager on all versions, but creates a channel only on API 26 and later.
     * IMPORTANCE_NONE without a badge keeps the channel's notifications from being shown. Creating
     * a channel whose id already exists does not reset the importance the user has chosen.
     */
    public static NotificationManager ensureNotificationChannel(Service context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String channelName =
                    context.getString(R.string.background_service_notification_channel_name);

            NotificationChannel notificationChannel
                    = new NotificationChannel("BLUETOOTH_NOTIFICATIONS",
                    channelName, NotificationManager.IMPORTANCE_NONE);

            notificationChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationManager;
    }

    /**
     * Both branches set the same icon; the accent colour is applied only from Lollipop on, and the
     * compat helper below does the same.
     */
    private static void applySmallIconAndColor(Context context, Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setColor(context.getResources().getColor(R.color.colorNotification));
        } else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }
    }

    private static void applyCompatIconAndColor(Context context, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setColor(context.getResources().getColor(R.color.colorNotification));
        } else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }
    }

    public static void startForegroundNotification(Service service) {

        ensureNotificationChannel(service);

        // startForeground rejects an id of 0; reusing this fixed id replaces the same
        // notification.
        service.startForeground(12345678, buildNotification(service));

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            service.startService(
                    new Intent(service, DummyBluetoothService.class)
            );
        }
    }
}
