/*
 * Thin extensions that register the AndroidX activity-result contracts for one permission, several
 * permissions or a started activity, each handing the result to the given callback, plus a
 * one-button alert.
 */
package utils

import android.app.Activity
import android.app.AlertDialog
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent

/**
 * Registration has to happen before the activity reaches STARTED, for example as a property
 * initialiser or in onCreate; the returned launcher then starts the request.
 */
fun ComponentActivity.registerPermissionRequest(callback: (Boolean) -> Unit): ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission(), callback)

fun ComponentActivity.registerMultiplePermissionsRequest(callback: (Map<String, Boolean>) -> Unit): ActivityResultLauncher<Array<String>> =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), callback)

fun ComponentActivity.registerActivityResult(callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult(), callback)

/** A plain alert with one button. */
fun Activity.showAlert(message: String, title: String) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
