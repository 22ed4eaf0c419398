/*
 * Shows a confirm or cancel dialog whose title and message are set through chainable setters
 * before the dialog is created, and reports the choice to a ConfirmListener. Confirm dismisses the
 * fragment and then calls onPositive. Cancel and any cancellation of the dialog both call
 * onNegative. Both buttons are recolored in onStart, because AlertDialog buttons exist only once
 * the dialog is shown.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melrario.authenticator.business.R;

public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmListener {
        void onPositive();

        void onNegative();
    }

    private AlertDialog alertDialog;
    /**
     * Must be set before the dialog is used, since every button and cancel path calls it without a
     * null check.
     */
    private ConfirmListener listener;
    private String title;
    private String message;

    private void onPositiveClick(DialogInterface dialogInterface, int i) {
        dismiss();
        listener.onPositive();
    }

    private void onNegativeClick(DialogInterface dialogInterface, int i) {
        listener.onNegative();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) requireDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.parseColor("#D33F29"));

        ((AlertDialog) requireDialog())
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.parseColor("#D33F29"));
    }

    /**
     * A null title becomes an empty string, while the message is passed as is.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (dialogInterface, i) -> onPositiveClick(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onNegativeClick(dialogInterface, i));

        alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Back-press and outside-touch cancellations also report onNegative, so every way of leaving
     * without confirming reaches the listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onNegative();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public ConfirmDialogFragment setListener(ConfirmListener l) {
        this.listener = l;
        return this;
    }

    public ConfirmDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }
}
