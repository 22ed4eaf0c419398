/*
 * Returns the fragment it was constructed with. ManagePairedPcsFragment passes itself, so the
 * lazily resolved view model owner is that same fragment.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

public final class ParentFragmentLambda extends Lambda implements Function0 {
    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public ParentFragmentLambda(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
