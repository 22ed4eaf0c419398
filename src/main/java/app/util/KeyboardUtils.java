package app.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class KeyboardUtils {

    public static void focusAndShowKeyboard(Activity activity, View view) {
        // The soft keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }
}
