package com.melrario.authenticator.presentation.skinPicker;

import P8.a_2;

import Q8.n_2;

import androidx.fragment.app.Fragment;

/**
 * Returns the same fragment on every call, and that fragment owns the skin view model.
 */
public final class FragmentProvider extends n_2 implements a_2 {
    final Fragment fragment;

    @Override
    public final Fragment d() {
        return fragment;
    }

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
