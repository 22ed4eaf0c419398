package utils

import android.app.Activity
import android.widget.Toast

/** Shows a short message over the activity, its kind (e.g. "WARNING") before the text. */
fun showMessage(activity: Activity, message: String, kind: String) {
    Toast.makeText(activity, "$kind: $message", Toast.LENGTH_LONG).show()
}
