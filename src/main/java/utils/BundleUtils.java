/*
 * Converts a JSON object into a Bundle key by key, recursing into nested objects. Also renders a
 * Bundle as brace-delimited key=value text, recursing into nested bundles.
 */
package utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/** Bundles from JSON push payloads, and bundles as text for the log. */
public final class BundleUtils {

    private BundleUtils() {
    }

    /** Each member becomes an entry of its kind; nested objects become nested bundles. */
    public static Bundle fromJson(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A member of any other type, such as JSONObject.NULL, matches no branch and is left
            // out of the bundle.
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, fromJson((JSONObject) value));
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof JSONArray || value instanceof String) {
                // An array is kept as its JSON text, so {"tags":[1,2]} gives the string "[1,2]"
                // under tags.
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // A length above one means an entry already follows the opening brace, so the
            // separator comes before every entry but the first: a=1 and a nested b holding c=x
            // print {a=1, b={c=x}}.
            if (text.length() > 1) {
                text.append(", ");
            }
            Object value = bundle.get(key);
            text.append(key).append('=').append(value instanceof Bundle ? bundleToString((Bundle) value) : value);
        }
        return text.append('}').toString();
    }
}
