package badge;

import android.app.KeyguardManager;
import android.content.Context;

public class DeviceScreenUtils {

    /**
     * True when the device has a screen lock (PIN, pattern, password or biometric).
     */
    public static boolean isSecured(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
