package com.melrario.authenticator.presentation.activation;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy navController;

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0 function0 = this.extrasProducer;
        // A producer that returns non-null extras takes precedence. Otherwise the default extras
        // come from the shared lazy; the fragment passes null, so it always takes the default
        // path.
        return (function0 == null || (extras = (CreationExtras) function0.invoke()) == null) ? m0.w_2.a(navController).getDefaultViewModelCreationExtras() : extras;
    }

    public CreationExtrasProvider(Function0 function0, Lazy navController) {
        super(0);
        this.extrasProducer = function0;
        this.navController = navController;
    }
}
