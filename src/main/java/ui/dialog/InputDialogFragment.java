/*
 * Shows a text-input dialog and passes the entered text to an InputListener only if it passes
 * validation. In onStart the positive button gets its own click listener. That listener validates
 * the text and, on success, dismisses the dialog and calls onConfirm. On failure the dialog stays
 * open with an error on the input layout. The Cancel button calls onCancel.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.util.KeyboardUtils;
import com.melrario.authenticator.business.R;

public class InputDialogFragment extends DialogFragment {
    private AlertDialog alertDialog;

    public interface InputListener {
        void onConfirm(String value);

        void onCancel();
    }

    private InputListener listener;
    private String title;
    private String message;

    private TextInputLayout inputLayout;
    private EditText inputField;

    private Button okButton;


    private void onCancelClick(DialogInterface dialogInterface, int i) {
        listener.onCancel();
    }

    private void onOkClick(View v) {

        // The raw text is validated without trimming, so leading or trailing spaces count toward
        // the required length.
        String value = inputField.getText().toString();
        boolean valid = validateInput(value);

        if (valid) {
            dismiss();
            listener.onConfirm(inputField.getText().toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // getButton returns the button here because super.onStart has already shown the dialog; in
        // onCreateDialog it would still be null.
        okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Binding the button this way allows us to prevent the default auto dismiss behavior
        okButton.setEnabled(true);
        okButton.setOnClickListener(v -> onOkClick(v));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Null is passed as the parent view because the inflated view is placed in the dialog by
        // setView.
        View v = inflater.inflate(R.layout.dialog_input, null);

        builder.setView(v)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setPositiveButton(R.string.change, (dialogInterface, i) -> onConfirmClick(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onCancelClick(dialogInterface, i));

        bindViews(v);

        alertDialog = builder.create();
        return alertDialog;
    }


    public void bindViews(View v) {

        inputLayout = (TextInputLayout) v.findViewById(R.id.inputLayout);
        inputField = (EditText) v.findViewById(R.id.input);

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public boolean validateInput(String input) {
        // Any earlier error is cleared first. The check accepts exactly 32 characters of any kind,
        // so 32 passes while 31 or 33 fail; the null check keeps a null input from throwing.
        inputLayout.setErrorEnabled(false);
        if (input == null || input.isEmpty() || input.length() != 32)
        {
            inputLayout.setError(getString(R.string.err_service_uuid_length));
            // On failure, focus returns to the field and the keyboard is shown so the user can
            // correct the entry.
            KeyboardUtils.focusAndShowKeyboard(getActivity(), inputField);
            return false;
        }

        return true;
    }


    public InputDialogFragment setListener(InputListener l) {
        this.listener = l;
        return this;
    }

    public InputDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public InputDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    // The positive button's real click handling is installed in onStart()
    private static void onConfirmClick(DialogInterface dialogInterface, int i) {
    }
}
