package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the app's modal progress dialog: a spinner beside a message. The dialog is not shown;
 * callers show and dismiss it. It cannot be cancelled by the user.
 */
public class DialogFactory {

    public static Dialog create(Context context, String message) {
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String message) {
        return create(context, message);
    }

    public static Dialog createProgressDialog(Context context, String message) {
        return create(context, message);
    }

    public static Dialog createDialog(Context context, String message) {
        return create(context, message);
    }
}
