package feedback

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A short vibration when a code is scanned, and as the sample of the vibrate option. */
object ScanFeedback {
    @JvmStatic
    fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    @JvmStatic
    fun notifyScan(context: Context) = vibrate(context)
}
