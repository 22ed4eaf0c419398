/*
 * Wraps the platform's KeyguardManager and PowerManager in static helpers. They report whether a
 * screen lock is set and whether it is showing, turn the screen on for a while, and ask the system
 * to dismiss the lock screen. A missing system service makes each check return false and each
 * action do nothing.
 */
package badge;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * The device's screen lock: whether one is set, whether the screen is locked, waking the screen.
 */
public class DeviceScreenUtils {

    private static final long WAKE_LOCK_TIMEOUT_MS = 10_000L;

    public static boolean isSecured(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure is true when a PIN, pattern or password is set, whether or not the lock
        // screen is showing now.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    public static boolean isLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardLocked reports whether the lock screen is showing right now.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    @SuppressWarnings("deprecation")
    public static void acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // SCREEN_BRIGHT_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on at
            // acquire, rather than only keeping it on.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "authenticator:consent");
            // The timeout releases the lock after ten seconds; nothing in this class releases it
            // otherwise.
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        }
    }

    public static void dismissKeyguard(Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            // The callback is null, so the outcome of the dismissal is not reported back.
            keyguardManager.requestDismissKeyguard(activity, null);
        }
    }
}
