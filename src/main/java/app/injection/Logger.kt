/*
 * Forwards messages to Android's Log under the caller's tag, with one public method per level and
 * a private helper per Log call. On first use it takes the application context from App and reads
 * the storage path and two string resources into fields.
 */
package app.injection

import android.content.Context
import android.os.Environment
import android.util.Log
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import java.text.SimpleDateFormat

object Logger {

    private val context: Context

    private val externalStoragePath: String
    private val appName: String

    private val flavorName: String

    init {
        // Runs once, on first use of Logger, from any thread, once App.onCreate has begun.
        context = App.appContext
        externalStoragePath = Environment.getExternalStorageDirectory().absolutePath
        appName = context.getString(R.string.app_name)
        flavorName = context.getString(R.string.flavor_name)
        String.format("%s/%s/%s", externalStoragePath, appName, flavorName)
        SimpleDateFormat("HH:mm:ss")
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        // Info has no helper of its own and is written at debug priority, so a logcat filter at
        // info level drops these lines.
        logDebug(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        logDebug(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        logError(tag, msg)
    }

    @JvmStatic
    fun errorWithException(tag: String, msg: String, e: Exception) {
        logError(tag, msg, e)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        logWarn(tag, msg)
    }

    /**
     * The exception defaults to null, so error() reaches Log.e with no throwable attached.
     */
    private fun logError(tag: String, message: String, e: Exception? = null) {
        Log.e(tag, message, e)
    }

    private fun logWarn(tag: String, message: String) {
        Log.w(tag, message)
    }

    private fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
