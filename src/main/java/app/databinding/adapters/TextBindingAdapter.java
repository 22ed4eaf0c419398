package app.databinding.adapters;

import android.widget.TextView;

import androidx.databinding.BindingAdapter;

/**
 * android:text for the credential rows: the text is set only when it changed, so a rebind with the
 * same value does not reset the view.
 */
public class TextBindingAdapter {
    @BindingAdapter("android:text")
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().contentEquals(oldText)) {
            return;
        }
        view.setText(text);
    }
}
