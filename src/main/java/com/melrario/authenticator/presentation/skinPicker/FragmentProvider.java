/*
 * Wraps a fixed fragment as a no-argument function that returns that same fragment on every call.
 * SkinPickerFragment uses it as the source of its view-model store owner.
 */
package com.melrario.authenticator.presentation.skinPicker;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return fragment;
    }

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
