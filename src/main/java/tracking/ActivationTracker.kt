package tracking

import app.logging.AppLogger

/** Records the steps of an activation in the app log. */
class ActivationTracker private constructor() {
    companion object {
        fun onKeyInfoReceived() {
            AppLogger.logMessage("Activation", "security key information received")
        }
    }
}
