/*
 * Supplies two device facts as strings, the secure ANDROID_ID and one line naming maker, model and
 * Android release.
 */
package app.injection

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.melrario.authenticator.app.App

/**
 * Device facts for the log export header.
 */
object DeviceUtils {

    /**
     * A null from Settings.Secure becomes an empty string, so callers never get null.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(App.appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The result follows the shape "MANUFACTURER MODEL Android RELEASE (API SDK_INT)".
     */
    @JvmStatic
    fun getDeviceInformation(): String =
        "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
