/*
 * Returns the ViewModelStore of the lazily resolved navigation back-stack entry, so view models
 * stored there live as long as that graph stays on the back stack.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivationViewModelOwner extends Lambda implements Function0 {
    final Lazy lazy;

    public ActivationViewModelOwner(Lazy lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((NavBackStackEntry) this.lazy.getValue()).getViewModelStore();
    }
}
