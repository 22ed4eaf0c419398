package app.pairing;

import android.content.Context;
import android.content.SharedPreferences;

import app.injection.Logger;

public class AppPreferences {

    public static final String logTag = "a";
    private static SharedPreferences preferences;

    /**
     * Must run before getValue or putValue, since preferences stays null until then.
     */
    public static void createPreferences(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        Logger.debug(logTag, "create sharedpreferences : " + preferenceName);
    }

    public static String getValue(String key) {
        String value = preferences.getString(key, null);
        Logger.debug(logTag, "Get value from SharedPreferences: Key = " + key + " - Value = " + value);
        return value;
    }

    public static void putValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously; the log line includes the value as plain text.
        editor.commit();
        Logger.debug(logTag, "Put value in SharedPreferences: Key = " + key + " - Value = " + value);
    }

    /**
     * Fixed name, independent of the name given to createPreferences.
     */
    public String getPreferenceName() {
        return "DONGLE_INFO";
    }

}
