package com.melrario.authenticator.presentation.skinPicker;

import C8.f_2;

import P8.a_2;

import Q8.n_2;

import androidx.lifecycle.k0_2;

import e0.u_2;

public final class ViewModelStoreProvider extends n_2 implements a_2 {
    final f_2 ownerLazy;

    public ViewModelStoreProvider(f_2 ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final k0_2 d() {
        // The owner comes from ownerLazy, so it is resolved once and shared with
        // CreationExtrasProvider.
        return u_2.a(ownerLazy).z();
    }
}
