package com.melrario.authenticator.presentation.splash;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

public final class SplashActivity$ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    final ComponentActivity val$owner;

    @Override
    public final ViewModelStore invoke() {
        return this.val$owner.getViewModelStore();
    }

    public SplashActivity$ViewModelStoreOwnerProvider(ComponentActivity owner) {
        super(0);
        this.val$owner = owner;
    }
}
