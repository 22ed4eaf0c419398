/*
 * Gives the ViewModelStore of the back-stack entry held by the lazy. View models stored there live
 * as long as that navigation entry, not the fragment, and the entry is resolved on first invoke.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;


public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    final Lazy navControllerLazy;

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelStore invoke() {
        return ((NavBackStackEntry) this.navControllerLazy.getValue()).getViewModelStore();
    }

    public ViewModelStoreOwnerProvider(Lazy lazy) {
        super(0);
        this.navControllerLazy = lazy;
    }
}
