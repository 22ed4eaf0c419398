/*
 * Supplies the ViewModelStore of a lazily resolved owner, reading the lazy only when a view model
 * is first requested. The resolved owner is then reused on every later call.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelStoreLambda extends Lambda implements Function0 {
    final Lazy ownerLazy;

    public ViewModelStoreLambda(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((ViewModelStoreOwner) this.ownerLazy.getValue()).getViewModelStore();
    }
}
