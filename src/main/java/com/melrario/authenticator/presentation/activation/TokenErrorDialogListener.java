/*
 * Callback for the dialog shown when the key-list request fails with a server error. Confirming
 * leaves through navigateHome to the main or activation screen, and dismissing does nothing.
 */
package com.melrario.authenticator.presentation.activation;

import dialog.MessageDialogFragment;

public final class TokenErrorDialogListener implements MessageDialogFragment.DialogListener {
    final ChooseSecurityKeyFragment fragment;

    // Functions
    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        ChooseSecurityKeyFragment.navigateHome(this.fragment);
    }

    TokenErrorDialogListener(ChooseSecurityKeyFragment fragment) {
        this.fragment = fragment;
    }
}
