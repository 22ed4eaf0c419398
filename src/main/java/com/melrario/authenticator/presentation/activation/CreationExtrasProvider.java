/*
 * Supplies the CreationExtras for building a view model. It uses the extras from the given
 * producer when there is a producer and it returns non-null. Otherwise it falls back to the
 * default extras of the navigation back-stack entry held by the lazy.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;


public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy navControllerLazy;

    @Override // kotlin.jvm.functions.Function0
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0 function0 = this.extrasProducer;
        // With a null producer, as the fragment passes, this always takes the fallback. That
        // resolves the lazy entry on first use.
        if (function0 == null || (creationExtras = (CreationExtras) function0.invoke()) == null) {
            creationExtras = ((NavBackStackEntry) this.navControllerLazy.getValue()).getDefaultViewModelCreationExtras();
        }
        return creationExtras;
    }

    public CreationExtrasProvider(Function0 function0, Lazy lazy) {
        super(0);
        this.extrasProducer = function0;
        this.navControllerLazy = lazy;
    }
}
