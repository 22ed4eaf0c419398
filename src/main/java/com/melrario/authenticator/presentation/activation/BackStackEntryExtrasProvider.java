package com.melrario.authenticator.presentation.activation;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;

import m0.w_2;

/**
 * Uses the producer's extras when they are non-null, and otherwise the defaults of the object
 * w_2.a returns for the lazy.
 */
public final class BackStackEntryExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy backStackEntryLazy;

    public BackStackEntryExtrasProvider(Function0 function0, Lazy lazy) {
        super(0);
        this.extrasProducer = function0;
        this.backStackEntryLazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 function0 = extrasProducer;
        CreationExtras creationExtras;
        // CongratulationsFragment passes a null producer, so it always takes the fallback branch
        // below.
        if (function0 != null) {
            creationExtras = (CreationExtras) function0.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        creationExtras = w_2.a(this.backStackEntryLazy).getDefaultViewModelCreationExtras();
        return creationExtras;
    }

}
