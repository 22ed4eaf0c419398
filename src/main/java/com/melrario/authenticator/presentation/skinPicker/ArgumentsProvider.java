package com.melrario.authenticator.presentation.skinPicker;

import P8.a_2;

import Q8.n_2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class ArgumentsProvider extends n_2 implements a_2 {
    final Fragment fragment;

    @Override
    public final Bundle d() {
        Bundle bundle = fragment.s();
        if (bundle != null) {
            return bundle;
        }
        // A fragment started without arguments fails here, not later when a single argument is
        // read.
        throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
