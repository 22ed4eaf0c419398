package alarmprompt

import android.app.Activity
import android.app.AlertDialog
import com.melrario.authenticator.R

/**
 * Explains why the app asks for exact alarms (Android 14 and later): allow opens the system
 * setting, cancel asks again later, dismiss does not ask again.
 */
class ExactAlarmDialog(private val activity: Activity) {
    private var onCancel: () -> Unit = {}
    private var onAllow: () -> Unit = {}
    private var onDismiss: () -> Unit = {}

    fun setOnCancelClick(listener: () -> Unit) {
        onCancel = listener
    }

    fun setOnAllowClick(listener: () -> Unit) {
        onAllow = listener
    }

    fun setOnDismissClick(listener: () -> Unit) {
        onDismiss = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.exact_alarm_title)
            .setMessage(R.string.exact_alarm_message)
            .setCancelable(false)
            .setPositiveButton(R.string.exact_alarm_allow) { _, _ -> onAllow() }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
            .setNeutralButton(R.string.exact_alarm_dismiss) { _, _ -> onDismiss() }
            .show()
    }
}
