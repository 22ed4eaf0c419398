package com.melrario.authenticator.presentation.activation;

import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Reads the store from the shared lazy only when invoked, so nothing is resolved until the view
 * model is first requested.
 */
public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    final Lazy navController;

    public ViewModelStoreOwnerProvider(Lazy navController) {
        super(0);
        this.navController = navController;
    }

    @Override
    public final ViewModelStore invoke() {
        return m0.w_2.a(navController).getViewModelStore();
    }
}
