/*
 * Builds and shows the update alert in one call: a message naming the version and a button that
 * opens the download address. An optional update also gets a Later button and can be cancelled; a
 * required one gets neither.
 */
package updates

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.melrario.authenticator.R
import com.melrario.authenticator.model.UpdateStatus

/**
 * Tells the user about a new version; a required update cannot be dismissed.
 */
class UpdateDialog {
    fun show(activity: Activity, status: UpdateStatus?, url: String?, version: String?) {
        val required = status == UpdateStatus.UPDATE_REQUIRED
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(activity.getString(if (required) R.string.update_required_message else R.string.update_available_message, version ?: ""))
            .setCancelable(!required)
            .setPositiveButton(R.string.update_button) { _, _ ->
                url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        if (!required) {
            builder.setNegativeButton(R.string.later, null)
        }
        val dialog = builder.show()
        if (required) {
            // Setting a new listener on the shown button replaces AlertDialog's dismiss-on-click,
            // so a required dialog stays open after the link is opened.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                url?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        }
    }
}
