package com.melrario.authenticator.presentation.skinPicker;

import C8.f_2;

import P8.a_2;

import Q8.n_2;

import androidx.lifecycle.l0_2;
import androidx.lifecycle.p_2;

import e0.u_2;

public final class CreationExtrasProvider extends n_2 implements a_2 {
    final a_2 provider;

    final f_2 ownerLazy;

    public CreationExtrasProvider(a_2 provider, f_2 ownerLazy) {
        super(0);
        this.provider = provider;
        this.ownerLazy = ownerLazy;
    }

    // Uses the given extras if any, else the owner's default extras, else empty extras
    @Override
    public final j0.a_2 d() {
        j0.a_2 extras;
        a_2 function = provider;
        // SkinPickerFragment passes a null provider, so for that fragment this branch is always
        // skipped.
        if (function != null && (extras = (j0.a_2) function.d()) != null) {
            return extras;
        }
        l0_2 owner = u_2.a(ownerLazy);
        // This local provider shadows the field of the same name; from here on it refers to the
        // owner.
        p_2 provider = owner instanceof p_2 ? (p_2) owner : null;
        if (provider != null) {
            return provider.p();
        }
        return j0.a_2.a_3.b;
    }
}
