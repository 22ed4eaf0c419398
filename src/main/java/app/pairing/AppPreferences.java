package app.pairing;

import android.content.Context;
import android.content.SharedPreferences;

import app.injection.Logger;

import com.melrario.authenticator.app.App;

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

    private static SharedPreferences preferences() {
        // The start screen reads flags before any screen has named the store; it is then opened
        // under the name every caller gives it.
        if (preferences == null) {
            createPreferences(App.getAppContext(), "DONGLE_INFO");
        }
        return preferences;
    }

    /** True when the web account data was marked stale and has not been sent again since. */
    public static boolean shouldUpdateWebMe() {
        return preferences().getBoolean(KEY_UPDATE_WEB_ME, false);
    }

    public static void setShouldUpdateWebMe(boolean update) {
        preferences().edit().putBoolean(KEY_UPDATE_WEB_ME, update).commit();
    }

    private static final String KEY_UPDATE_WEB_ME = "update_web_me";
    private static final String KEY_INTRO_SHOWN = "intro_shown";
    private static final String KEY_ACTIVATED = "security_key_activated";

    public static boolean isIntroShown() {
        return Companion.isIntroShown();
    }

    public static boolean isActivated() {
        return Companion.isActivated();
    }

    public static void setActivated(boolean activated) {
        Companion.setActivated(activated);
    }

    /** The flags the newer screens read as AppPreferences.Companion members. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public boolean isIntroShown() {
            return preferences().getBoolean(KEY_INTRO_SHOWN, false);
        }

        public void setIntroShown(boolean shown) {
            preferences().edit().putBoolean(KEY_INTRO_SHOWN, shown).commit();
        }

        /** Set once a security key has been activated on this phone, cleared when it is reset. */
        public boolean isActivated() {
            return preferences().getBoolean(KEY_ACTIVATED, false);
        }

        public void setActivated(boolean activated) {
            preferences().edit().putBoolean(KEY_ACTIVATED, activated).commit();
        }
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
