package app.util;

import android.content.Context;

/**
 * Holds the application context for code that has no other way to reach it.
 */
public class AppConfig {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
