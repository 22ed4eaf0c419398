/*
 * Supplies CreationExtras for a view model whose owner is resolved lazily. It prefers extras from
 * an optional producer, then the owner's defaults, and finally the empty extras.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasLambda extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy ownerLazy;

    public CreationExtrasLambda(Function0 extrasProducer, Lazy ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        CreationExtras extras;
        // ManagePairedPcsFragment passes a null producer, so its calls always fall through to the
        // owner.
        if (producer != null) {
            extras = (CreationExtras) producer.invoke();
            if (extras != null) {
                return extras;
            }
        }

        // Without produced extras, use the owner's defaults if it has any.
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
        HasDefaultViewModelProviderFactory defaultsOwner;
        // Reading ownerLazy resolves the owner on first use. The fragment passes a lazy that
        // yields the fragment itself, which has defaults.
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            defaultsOwner = (HasDefaultViewModelProviderFactory) owner;
        } else {
            defaultsOwner = null;
        }

        if (defaultsOwner != null) {
            extras = defaultsOwner.getDefaultViewModelCreationExtras();
        } else {
            // An owner without a default factory gets CreationExtras.Empty rather than null, so
            // callers never receive null here.
            extras = CreationExtras.Empty.INSTANCE;
        }

        return extras;
    }
}
