package com.melrario.authenticator.presentation.activation;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavGraphViewModelLazyKt;

/**
 * Returns the producer's extras when a producer exists and yields non-null. Otherwise it falls
 * back to the default creation extras obtained through the lazy.
 */
public final class CreationExtrasProvider extends Lambda implements Function0<CreationExtras> {
    final Function0<? extends CreationExtras> producer;
    final Lazy lazy;

    public CreationExtrasProvider(Function0<? extends CreationExtras> producer, Lazy lazy) {
        super(0);
        this.producer = producer;
        this.lazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0<? extends CreationExtras> producer = this.producer;
        if (producer != null && (extras = (CreationExtras) producer.invoke()) != null) {
            return extras;
        }
        return NavGraphViewModelLazyKt.a(this.lazy).getDefaultViewModelCreationExtras();
    }
}
