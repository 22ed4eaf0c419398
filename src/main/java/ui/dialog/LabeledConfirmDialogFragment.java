/*
 * Shows a two-button dialog whose title, message, button labels and outside-touch behavior are all
 * set through chainable setters before creation. The positive button dismisses the fragment and
 * then calls onPositive. The negative button and any cancellation of the dialog call onNegative.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LabeledConfirmDialogFragment extends DialogFragment {


    public interface LabeledConfirmListener {
        void onPositive();

        void onNegative();

    }

    private AlertDialog alertDialog;
    private LabeledConfirmListener listener;
    private String title;
    private String message;
    private String negativeLabel;
    private String positiveLabel;
    /**
     * This is a boxed Boolean, so passing null to the setter would make the unboxing in
     * onCreateDialog throw NullPointerException.
     */
    private Boolean canceledOnTouchOutside = false;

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title == null ? "" : title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveLabel, (dialogInterface, i) -> onPositiveClick(dialogInterface, i))
                .setNegativeButton(negativeLabel, (dialogInterface, i) -> onNegativeClick(dialogInterface, i));

        alertDialog = builder.create();
        // The flag is applied to the built dialog and read only at creation, so the setter must be
        // called before the dialog is created.
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancellations report onNegative too, so the listener must be set before the dialog can
        // be dismissed in any way.
        listener.onNegative();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public LabeledConfirmDialogFragment setCanceledOnTouchOutside2(Boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Delegates to setCanceledOnTouchOutside2, so both names set the same field; setMessage and
     * setMessage3 pair the same way.
     */
    public LabeledConfirmDialogFragment setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
        return setCanceledOnTouchOutside2(canceledOnTouchOutside);
    }

    public LabeledConfirmDialogFragment setMessage(String message) {
        return setMessage3(message);
    }

    public LabeledConfirmDialogFragment setListener(LabeledConfirmListener l) {
        this.listener = l;
        return this;
    }

    public LabeledConfirmDialogFragment setMessage3(String message) {
        this.message = message;
        return this;
    }

    public LabeledConfirmDialogFragment setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
        return this;
    }

    public LabeledConfirmDialogFragment setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
        return this;
    }

    public LabeledConfirmDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }
}
