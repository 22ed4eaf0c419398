package com.melrario.authenticator.presentation.splash;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SplashActivity$CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 val$extrasProducer;
    final ComponentActivity val$owner;

    public SplashActivity$CreationExtrasProvider(Function0 extrasProducer, ComponentActivity owner) {
        super(0);
        this.val$extrasProducer = extrasProducer;
        this.val$owner = owner;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.val$extrasProducer;
        CreationExtras extras;
        if (producer != null) {
            extras = (CreationExtras) producer.invoke();
            if (extras != null) {
                return extras;
            }
        }

        extras = this.val$owner.getDefaultViewModelCreationExtras();
        return extras;
    }
}
