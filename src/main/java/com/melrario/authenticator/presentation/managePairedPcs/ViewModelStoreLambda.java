package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Holds the same lazy owner as CreationExtrasLambda, so the store and the extras come from one
 * owner instance.
 */
public final class ViewModelStoreLambda extends Lambda implements Function0 {
    final Lazy $owner$delegate;

    public ViewModelStoreLambda(Lazy $owner$delegate) {
        super(0);
        this.$owner$delegate = $owner$delegate;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((ViewModelStoreOwner) this.$owner$delegate.getValue()).getViewModelStore();
    }
}
