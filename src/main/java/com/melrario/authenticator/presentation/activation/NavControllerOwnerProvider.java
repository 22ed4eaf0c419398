/*
 * Returns the ViewModelStore of the NavBackStackEntry held in the lazy, so view models built with
 * it share that entry's lifetime; any other lazy value fails the cast.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;

public final class NavControllerOwnerProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Lazy lazy;

    public NavControllerOwnerProvider(Lazy lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((NavBackStackEntry) this.lazy.getValue()).getViewModelStore();
    }
}
