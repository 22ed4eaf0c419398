package com.melrario.authenticator.presentation.skinPicker;

import P8.a_2;

import Q8.n_2;

import androidx.lifecycle.l0_2;

public final class ViewModelStoreOwnerProvider extends n_2 implements a_2 {
    final a_2 provider;

    public ViewModelStoreOwnerProvider(a_2 provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final l0_2 d() {
        // The cast throws ClassCastException if the provider returns anything other than an l0_2.
        return (l0_2) provider.d();
    }
}
