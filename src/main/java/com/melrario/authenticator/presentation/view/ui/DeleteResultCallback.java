/*
 * Handles the outcome of a remote credential deletion started by DeleteConfirmListener. Every
 * outcome dismisses the progress dialog, and only success removes the credential locally. The
 * offline and failure cases show an alert through the fragment while it still has an activity.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.app.Dialog;

import com.melrario.authenticator.business.R;

import ui.dialog.LabeledConfirmDialogFragment;
import app.errors.ErrorCode;
import account.request.DeleteCredentialCallback;
import credential.CredentialErrorCode;

class DeleteResultCallback implements DeleteCredentialCallback {
    final DeleteConfirmListener confirmListener;
    final Dialog dialog;

    DeleteResultCallback(DeleteConfirmListener confirmListener, Dialog dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public void onOffline() {
        // Dismissed first so the progress dialog closes even when no alert follows.
        dialog.dismiss();
        AllCredentialsFragment fragment = confirmListener.menuListener.fragment;
        // The fragment may have been detached while the request ran; without an activity no alert
        // is shown.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.showAlertDialog(fragment.getString(R.string.network_unavailable),
                fragment.getString(R.string.network_connection_message),
                fragment.getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    @Override
    public void onDeleted() {
        DeleteConfirmListener l = confirmListener;
        // The local copy is removed only after the server confirms, so a failed or offline request
        // leaves the list unchanged.
        l.menuListener.fragment.deleteCredentials(l.credential);
        dialog.dismiss();
    }

    @Override
    public void onFailure(ErrorCode code) {
        dialog.dismiss();
        AllCredentialsFragment fragment = confirmListener.menuListener.fragment;

        // When fragment.getActivity() returns null no alert is shown; the progress dialog is still
        // dismissed.
        if (fragment.getActivity() != null) {

            // A missing credential gets its own message; every other error code shows the generic
            // failure message.
            if (code == CredentialErrorCode.NOT_FOUND_THIS_CREDENTIAL) {
                fragment.showAlertDialog(null, fragment.getString(R.string.not_found_credential),
                        fragment.getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            } else {
                fragment.showAlertDialog(null, fragment.getString(R.string.failed_to_delete_credential),
                        fragment.getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            }
        }
    }
}
