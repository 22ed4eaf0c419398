/*
 * Receives the options dialog's choices for one long-pressed credential and routes them back to
 * AllCredentialsFragment: delete opens a confirmation backed by DeleteConfirmListener, the default
 * toggle updates the credential's selection state, and dismissal clears the highlight set on the
 * long press.
 */
package com.melrario.authenticator.presentation.view.ui;

import app.tokens.list.TokenListItem;
import com.melrario.authenticator.business.R;

class CredentialMenuListener implements CredentialOptionsDialog.OptionsListener {
    final AllCredentialsFragment fragment;
    final TokenListItem credential;

    CredentialMenuListener(AllCredentialsFragment fragment, TokenListItem credential) {
        this.fragment = fragment;
        this.credential = credential;
    }

    @Override
    public void onDelete(TokenListItem item) {
        fragment.showEditDialog(null,
                fragment.getString(R.string.msg_delete_credential),
                new DeleteConfirmListener(this, item));
    }

    @Override
    public void onDefaultChanged(TokenListItem item, boolean isChecked) {
        fragment.updateCredentialState(isChecked, credential);
    }

    @Override
    public void onDismiss() {
        fragment.setCredentialFlag(false, credential);
    }
}
