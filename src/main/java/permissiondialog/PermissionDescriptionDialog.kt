/*
 * Shows a dialog that cannot be cancelled and whose message depends on the permission. Its
 * continue button runs the listener set with setOnContinueClick.
 */
package permissiondialog

import android.app.Activity
import android.app.AlertDialog
import com.melrario.authenticator.R
import com.melrario.authenticator.presentation.permissionDescription.Permissions

/**
 * Says why a permission is needed before the system asks for it; continue starts the request.
 */
class PermissionDescriptionDialog(private val activity: Activity, private val permission: Permissions) {
    /**
     * Defaults to doing nothing, so show works even when no listener was set.
     */
    private var onContinue: () -> Unit = {}

    fun setOnContinueClick(listener: () -> Unit) {
        onContinue = listener
    }

    fun show() {
        val message = when (permission) {
            Permissions.BLUETOOTH -> R.string.permission_description_bluetooth
            Permissions.LOCATION -> R.string.permission_description_location
            Permissions.CAMERA -> R.string.permission_description_camera
            Permissions.NOTIFICATION -> R.string.permission_description_notification
            // UNKNOWN has no description of its own, so the title text is reused as the message.
            Permissions.UNKNOWN -> R.string.permission_required
        }
        // With no other button and cancelling turned off, only continue closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_required)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.permission_continue) { _, _ -> onContinue() }
            .show()
    }
}
