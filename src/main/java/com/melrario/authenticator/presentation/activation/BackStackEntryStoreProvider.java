package com.melrario.authenticator.presentation.activation;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;

import m0.w_2;

/**
 * The view model store comes from the object w_2.a returns for the lazy, so the view model lives
 * as long as that store.
 */
public final class BackStackEntryStoreProvider extends Lambda implements Function0 {
    final Lazy backStackEntryLazy;

    public BackStackEntryStoreProvider(Lazy lazy) {
        super(0);
        this.backStackEntryLazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        return w_2.a(this.backStackEntryLazy).getViewModelStore();
    }

}
