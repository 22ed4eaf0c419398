/*
 * Builds a PendingIntent that opens the system exact-alarm permission screen for this app;
 * instances come only from from(), which keeps the application context.
 */
package alarms

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The system screen where the user allows this app to schedule exact alarms.
 */
class ExactAlarmSettings private constructor(private val context: Context) {

    fun createPendingIntent(): PendingIntent {
        // The package URI scopes the screen to this app; NEW_TASK lets it start from a
        // non-activity context.
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE stops receivers from altering the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        @JvmStatic
        fun from(context: Context) = ExactAlarmSettings(context.applicationContext)
    }
}
