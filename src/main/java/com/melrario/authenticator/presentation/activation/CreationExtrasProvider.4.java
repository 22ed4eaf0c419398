package com.melrario.authenticator.presentation.activation;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import m0.w_2;

/**
 * Supplies creation extras. The producer is tried first; its absence or a null result falls back
 * to the defaults obtained through navControllerLazy. The fragment passes a null producer, so it
 * always gets the defaults.
 */
public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 producer;
    final Lazy navControllerLazy;

    public CreationExtrasProvider(Function0 function0, Lazy lazy) {
        super(0);
        this.producer = function0;
        this.navControllerLazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0 function0 = this.producer;
        if (function0 == null || (creationExtras = (CreationExtras) function0.invoke()) == null) {
            creationExtras = w_2.a(this.navControllerLazy).getDefaultViewModelCreationExtras();
        }
        return creationExtras;
    }
}
