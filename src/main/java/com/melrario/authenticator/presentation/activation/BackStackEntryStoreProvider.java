package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;


/**
 * The view model store comes from the back stack entry the lazy holds, so the view model lives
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
        return ((NavBackStackEntry) this.backStackEntryLazy.getValue()).getViewModelStore();
    }

}
