package common

import android.app.NotificationManager
import android.content.Context
import android.os.Build

object NotificationChannelHelper {
    /**
     * True when notifications of the app or of the channel are turned off (or the channel is not
     * made yet), so the user is told why the channel settings open.
     */
    @JvmStatic
    fun shouldShowChannelDialog(context: Context, channelId: String): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!manager.areNotificationsEnabled()) return true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val channel = manager.getNotificationChannel(channelId) ?: return true
        return channel.importance == NotificationManager.IMPORTANCE_NONE
    }
}
