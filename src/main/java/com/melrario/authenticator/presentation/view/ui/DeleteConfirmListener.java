/*
 * Acts on the delete confirmation for one credential, choosing the deletion path by its type.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.app.Dialog;

import app.tokens.list.TokenListItem;
import ui.dialog.ConfirmDialogFragment;
import client.ClientInfoProvider;
import client.Identity;
import app.util.DialogFactory;
import account.request.CredentialDeleter;
import account.request.RemoteCredentialDeleter;

class DeleteConfirmListener implements ConfirmDialogFragment.ConfirmListener {
    final CredentialMenuListener menuListener;
    final TokenListItem credential;

    DeleteConfirmListener(CredentialMenuListener menuListener, TokenListItem item) {
        this.menuListener = menuListener;
        this.credential = item;
    }

    @Override
    public void onPositive() {
        Identity identity = new ClientInfoProvider();

        // LOCAL and BASIC credentials are removed from the local store at once, and their record
        // is deleted under the client id and credential name. REMOTE shows a progress dialog and
        // leaves the local removal to DeleteResultCallback, which does it once the server reports
        // success. Other types do nothing.
        switch (credential.getType()) {
            case LOCAL:
            case BASIC:
                menuListener.fragment.deleteCredentials(credential);
                menuListener.fragment.removeCredentialRecord(identity.getClientId(), credential.getName());
                break;
            case REMOTE:
                final CredentialDeleter deleter = new RemoteCredentialDeleter();
                final Dialog dialog = DialogFactory.createProgressDialog(menuListener.fragment.requireContext(), "Deleting credential.");
                dialog.show();
                deleter.deleteCredential(identity.getClientId(),
                        credential.getName(),
                        new DeleteResultCallback(this, dialog));
                break;
        }
    }

    @Override
    public void onNegative() { }
}
