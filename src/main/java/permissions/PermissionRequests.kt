package permissions

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

object PermissionRequests {
    /**
     * Registers a launcher for several runtime permissions; the callback gets each permission
     * with whether it was granted. Must be called before the activity is started.
     */
    @JvmStatic
    fun registerForPermissions(
        activity: ComponentActivity,
        callback: (Map<String, Boolean>) -> Unit
    ): ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            callback(it)
        }
}
