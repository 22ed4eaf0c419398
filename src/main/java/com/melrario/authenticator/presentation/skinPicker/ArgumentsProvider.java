/*
 * Supplies a fragment's argument bundle on demand, as a no-argument function, for the
 * navigation-arguments lazy in SkinPickerFragment to read.
 */
package com.melrario.authenticator.presentation.skinPicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda<Bundle> implements Function0<Bundle> {
    final Fragment fragment;

    @Override
    public final Bundle invoke() {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            return bundle;
        }
        // Throwing instead of returning null means a fragment opened without arguments fails when
        // its arguments are first read, not when it is created.
        throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
