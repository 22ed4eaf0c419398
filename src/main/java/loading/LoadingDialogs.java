package loading;

import android.app.Dialog;
import android.content.Context;

import app.util.DialogFactory;

/**
 * The newer screens' loading dialog: the app's progress dialog (app.util.DialogFactory), which the
 * user may cancel only where the caller says so.
 */
public final class LoadingDialogs {

    private LoadingDialogs() {
    }

    public static Dialog create(Context context, String message, boolean cancelable) {
        Dialog dialog = DialogFactory.create(context, message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String message, boolean cancelable) {
        return create(context, message, cancelable);
    }

    public static Dialog buildProgressDialogWithoutCancel(Context context, String message, boolean cancelable) {
        return create(context, message, cancelable);
    }
}
