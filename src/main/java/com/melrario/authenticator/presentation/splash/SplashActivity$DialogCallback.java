package com.melrario.authenticator.presentation.splash;

import dialog.AlertDialogFragment;

public final class SplashActivity$DialogCallback implements AlertDialogFragment.Listener {
    final SplashActivity val$activity;

    SplashActivity$DialogCallback(SplashActivity activity) {

        this.val$activity = activity;
    }

    @Override
    public void onConfirm() {
        this.val$activity.finish();
    }

    @Override
    public void onCancel() {
        this.val$activity.finish();
    }
}
