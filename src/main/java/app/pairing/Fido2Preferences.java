/*
 * String store backed by the private preferences file "FIDO2_SHARED_PREFERENCE". Every call
 * fetches the file from the context and then reads, writes or removes one key. Writes and removals
 * use commit, so they are on disk when the method returns, and getValue returns null for a missing
 * key.
 */
package app.pairing;

import android.content.Context;
import android.content.SharedPreferences;

import app.injection.Logger;

public class Fido2Preferences {

    public static final String logTag = "e";

    public static String getValue(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        String value = preferences.getString(key, null);
        // Only the key is logged, never the value.
        Logger.debug(logTag, "Get value from SharedPreferences: Key = " + key);
        return value;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("FIDO2_SHARED_PREFERENCE", Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
        Logger.debug(logTag, "Put value in SharedPreferences: Key = " + key);
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
        Logger.debug(logTag, "Remove value from SharedPreferences: Key = " + key);
    }

}
