package com.melrario.authenticator.presentation.activation;

import dialog.ConfirmationDialog;

/**
 * Confirm callback of the resend dialog. It resends using all four navigation arguments unchanged.
 */
public final class ResendListener implements ConfirmationDialog.Callback {
    final EmailVerificationFragment fragment;

    ResendListener(EmailVerificationFragment emailVerificationFragment) {
        this.fragment = emailVerificationFragment;
    }

    @Override
    public void onConfirm() {
        EmailVerificationFragment.access$getViewModel(this.fragment).resend(EmailVerificationFragment.access$getArgs(this.fragment).getEmail(), EmailVerificationFragment.access$getArgs(this.fragment).getAccount(), EmailVerificationFragment.access$getArgs(this.fragment).getCode(), EmailVerificationFragment.access$getArgs(this.fragment).getType());
    }

    @Override
    public void onCancel() {
    }
}
