/*
 * Supplies the CreationExtras used when IntroActivity's view model is created. It takes them from
 * an optional producer first, and from the activity's defaults otherwise.
 */
package com.melrario.authenticator.presentation.intro;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasLambda extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final ComponentActivity activity;

    public CreationExtrasLambda(Function0 extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        // The producer is invoked only when it is non-null. IntroActivity passes null, so every
        // call goes straight to getDefaultViewModelCreationExtras.
        Function0 producer = this.extrasProducer;
        CreationExtras produced;
        // Falls back to the activity's default extras when no producer yields any.
        if (producer == null || (produced = (CreationExtras) producer.invoke()) == null) {
            extras = this.activity.getDefaultViewModelCreationExtras();
        } else {
            extras = produced;
        }

        return extras;
    }
}
