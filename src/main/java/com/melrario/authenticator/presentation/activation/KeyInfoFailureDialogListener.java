/*
 * Callback for the dialog shown when the key-info request fails unexpectedly. Confirming leaves
 * through navigateHome to the main or activation screen, and dismissing does nothing.
 */
package com.melrario.authenticator.presentation.activation;

import dialog.MessageDialogFragment;

public final class KeyInfoFailureDialogListener implements MessageDialogFragment.DialogListener {
    final ChooseSecurityKeyFragment fragment;

    // Functions
    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        ChooseSecurityKeyFragment.navigateHome(this.fragment);
    }

    KeyInfoFailureDialogListener(ChooseSecurityKeyFragment fragment) {
        this.fragment = fragment;
    }
}
