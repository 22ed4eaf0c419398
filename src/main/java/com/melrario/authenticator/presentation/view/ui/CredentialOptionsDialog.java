/*
 * Bottom sheet that offers two actions on one credential: toggling its default state and deleting
 * it. Each button reports to the caller's OptionsListener and then dismisses the sheet. Every
 * dismissal, including those triggered by the buttons, also reaches the listener's onDismiss. The
 * credential and listener exist only in constructor-set fields, so a sheet the system rebuilds
 * lacks them.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrario.authenticator.business.R;

import app.tokens.list.TokenListItem;

public class CredentialOptionsDialog extends BottomSheetDialogFragment {
    public static final String TAG = CredentialOptionsDialog.class.getSimpleName();
    private final TokenListItem credential;
    private final OptionsListener listener;

    public interface OptionsListener {
        void onDelete(TokenListItem credential);

        void onDefaultChanged(TokenListItem credential, boolean isChecked);

        void onDismiss();
    }

    public CredentialOptionsDialog(TokenListItem credential, OptionsListener listener) {
        this.credential = credential;
        this.listener = listener;
    }

    /**
     * Used when the system recreates the fragment; it leaves both fields null, and onCreate checks
     * for that.
     */
    public CredentialOptionsDialog() {
        this(null, null);
    }

    /** The system recreates the sheet without its credential and listener; that one closes at once. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Turning off dialog display before dismissing keeps the empty recreated sheet from
            // ever appearing on screen.
            setShowsDialog(false);
            dismiss();
        }
    }

    private void clearDefault(View view) {
        listener.onDefaultChanged(credential, false);
        dismiss();
    }

    private void setDefault(View view) {
        listener.onDefaultChanged(credential, true);
        dismiss();
    }

    private void deleteCredential(View view) {
        listener.onDelete(credential);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework completes the dismissal, so the listener hears about it once
        // per close, whether a button or a swipe caused it.
        listener.onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_credential_option_menu, container, false);

        Button btnDefault = rootView.findViewById(R.id.action_set_as_default);
        // The button's label and action follow the credential's isVisible flag: when true, the
        // click reports false (clearing the default); otherwise, it reports true.
        if (credential.isVisible()) {
            btnDefault.setText("Undefault");
            btnDefault.setOnClickListener(this::clearDefault);
        } else {
            btnDefault.setText("Default");
            btnDefault.setOnClickListener(this::setDefault);
        }

        Button btnDelete = rootView.findViewById(R.id.action_delete);
        btnDelete.setOnClickListener(this::deleteCredential);

        return rootView;
    }
}
