/*
 * Android helpers for telling whether a service class is running and for a short vibration.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Vibrator;

public class SystemUtils {
  public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      // Compares the fully qualified class name with each running service's component class name.
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  public static void vibrate(Context context) {
    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // Vibrates for 100 milliseconds.
    v.vibrate(100);
  }
}
