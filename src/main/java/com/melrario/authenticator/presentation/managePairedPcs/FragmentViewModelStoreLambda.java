/*
 * Supplies the host activity's ViewModelStore, so the consent view model is shared at activity
 * scope with anything that requests the same class there, and it outlives this fragment.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class FragmentViewModelStoreLambda extends Lambda implements Function0 {
    final Fragment fragment;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore store = this.fragment.requireActivity().getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
        return store;
    }

    public FragmentViewModelStoreLambda(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
