package analytics

/**
 * The screens' analytics reporter. No analytics service is in the build (README): nothing records an
 * event, so flush has nothing to send; the user's permission for tracking is kept for this process.
 */
object AnalyticsTracker {

    private var permissionGranted = false

    fun isPermissionGranted() = permissionGranted

    fun requestPermission() {
        permissionGranted = true
    }

    fun flush() {
    }
}
