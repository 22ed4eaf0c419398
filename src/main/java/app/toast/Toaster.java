package app.toast;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a short message as a toast at the given gravity. The type ("FAILED", "WARNING") only
 * names the kind of message; the duration in milliseconds picks the long or the short toast.
 */
public final class Toaster {
    public static final Toaster instance = new Toaster();

    private Toaster() {
    }

    public void show(Activity activity, String title, String message, String type, int gravity,
                     long duration, Typeface font) {
        TextView text = new TextView(activity);
        text.setText(title == null ? message : title + "\n" + message);
        if (font != null) text.setTypeface(font);
        Toast toast = new Toast(activity);
        toast.setView(text);
        toast.setDuration(duration > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
