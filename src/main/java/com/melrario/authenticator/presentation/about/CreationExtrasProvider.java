/*
 * Supplies CreationExtras when a view model is first built: a non-null producer that returns
 * non-null extras wins, and otherwise the hosting activity's default extras are used, matching the
 * activity-scoped store and factory.
 */
package com.melrario.authenticator.presentation.about;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    final Function0 function;
    final Fragment fragment;

    @Override
    public final CreationExtras invoke() {
        Function0 function0 = function;
        CreationExtras creationExtras;
        if (function0 != null) {
            creationExtras = (CreationExtras) function0.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        // AboutFragment passes a null producer, so it always lands here; requireActivity throws if
        // the fragment is detached at that point.
        CreationExtras extras = fragment.requireActivity().getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(extras, "requireActivity().defaultViewModelCreationExtras");
        return extras;
    }

    public CreationExtrasProvider(Function0 function0, Fragment fragment) {
        super(0);
        this.function = function0;
        this.fragment = fragment;
    }

}
