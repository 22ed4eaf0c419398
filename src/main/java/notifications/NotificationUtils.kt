package notifications

import android.app.NotificationManager
import android.content.Context

/**
 * Removes a notification that a newer screen has answered (the request screens are opened from
 * their notification).
 */
object NotificationUtils {

    @JvmStatic
    fun cancelNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    @JvmStatic
    fun cancel(context: Context, id: Int) = cancelNotification(context, id)

    @JvmStatic
    fun dismiss(context: Context, id: Int) = cancelNotification(context, id)
}
