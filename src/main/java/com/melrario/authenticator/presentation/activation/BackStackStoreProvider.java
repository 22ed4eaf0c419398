/*
 * Supplies a ViewModelStore on demand by resolving a lazily held NavBackStackEntry and returning
 * that entry's store.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class BackStackStoreProvider extends Lambda implements Function0 {
    final Lazy navControllerLazy;

    public BackStackStoreProvider(Lazy lazy) {
        super(0);
        this.navControllerLazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        // The Lazy is resolved only here, so the back-stack lookup waits until a store is first
        // requested rather than running at construction.
        return ((NavBackStackEntry) this.navControllerLazy.getValue()).getViewModelStore();
    }
}
