package app.pairing;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

/**
 * Whether the phone is paired with the client app, read from the preference that PairingViewModel's
 * setPaired writes, and updated while observed whenever that preference changes.
 */
public class PairingStateLiveData extends LiveData<Boolean> {
    private static final String KEY = "KEY_IS_PAIRED_WITH_CLIENT_APP_VALUE";

    private final SharedPreferences preferences;
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
        if (KEY.equals(key)) setValue(prefs.getBoolean(KEY, false));
    };

    public PairingStateLiveData(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    protected void onActive() {
        setValue(preferences.getBoolean(KEY, false));
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onInactive() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
