/*
 * Returns the fragment it was built with, so code that expects a producer of a ViewModelStoreOwner
 * can use the fragment itself as the owner.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
