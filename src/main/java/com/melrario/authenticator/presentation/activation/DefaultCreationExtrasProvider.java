/*
 * Supplies the CreationExtras used to build a view model, trying three sources in turn: the
 * optional producer, then the default extras of the owner held in the lazy, then
 * CreationExtras.Empty.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class DefaultCreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0<? extends CreationExtras> producer;
    final Lazy lazy;

    public DefaultCreationExtrasProvider(Function0<? extends CreationExtras> producer, Lazy lazy) {
        super(0);
        this.producer = producer;
        this.lazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0<? extends CreationExtras> producer = this.producer;
        // A null producer and a producer that returns null both fall through to the owner; the
        // setup fragment passes null, so there the owner's defaults decide.
        if (producer != null && (extras = (CreationExtras) producer.invoke()) != null) {
            return extras;
        }
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.lazy.getValue());
        // An owner that does not implement HasDefaultViewModelProviderFactory yields Empty extras
        // rather than an error.
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        if (hasDefaultViewModelProviderFactory != null) {
            return hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
        }
        return CreationExtras.Empty.INSTANCE;
    }
}
