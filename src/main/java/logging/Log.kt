package logging

import app.injection.Logger

/**
 * The newer screens' log: each line is tagged with the number of the part that writes it.
 */
object Log {
    @JvmStatic
    @JvmOverloads
    fun log(tag: Int, message: String, throwable: Throwable? = null) {
        android.util.Log.i("Security-$tag", message, throwable)
    }
}

fun logDebug(tag: Int, message: String) {
    Logger.debug("Security-$tag", message)
}

fun logError(tag: Int, message: String) {
    Logger.error("Security-$tag", message)
}
