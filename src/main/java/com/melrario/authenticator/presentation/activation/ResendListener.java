/*
 * Confirm callback for the resend dialog. On confirm it asks the fragment's view model to resend,
 * passing the email, account, code and type from the fragment's navigation arguments. Cancel does
 * nothing.
 */
package com.melrario.authenticator.presentation.activation;

import dialog.ConfirmationDialog;

public final class ResendListener implements ConfirmationDialog.Callback {
    final EmailVerificationFragment fragment;

    ResendListener(EmailVerificationFragment emailVerificationFragment) {
        this.fragment = emailVerificationFragment;
    }

    @Override
    public void onConfirm() {
        EmailVerificationFragment.viewModelOf(this.fragment).resend(EmailVerificationFragment.argsOf(this.fragment).getEmail(), EmailVerificationFragment.argsOf(this.fragment).getAccount(), EmailVerificationFragment.argsOf(this.fragment).getCode(), EmailVerificationFragment.argsOf(this.fragment).getType());
    }

    @Override
    public void onCancel() {
    }
}
