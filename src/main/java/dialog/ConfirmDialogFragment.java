/*
 * Creates an AppCompatDialog in onCreateDialog. In setupDialog, the fragment's style is turned
 * into window flags and the no-title feature on that dialog. Any dialog of another type falls back
 * to the default setup of DialogFragment.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Builds an AppCompatDialog and applies the window style itself, instead of using the default setup.
 */
public class ConfirmDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof AppCompatDialog) {
            final AppCompatDialog styledDialog = (AppCompatDialog) dialog;
            // STYLE_NO_INPUT makes the window non-focusable and non-touchable and then also drops
            // the title. NO_FRAME and NO_TITLE only drop the title, and STYLE_NORMAL changes
            // nothing.
            switch (style) {
                case STYLE_NO_INPUT:
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // fall through...
                case STYLE_NO_FRAME:
                case STYLE_NO_TITLE:
                    // The AppCompat form of the request is used because the dialog is an
                    // AppCompatDialog.
                    styledDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                default:
                    break;
            }
        }else{
            // Dialogs that are not AppCompatDialog keep the default handling.
            super.setupDialog(dialog, style);
        }
    }
}
