/*
 * Supplies CreationExtras for the activity-scoped consent view model. It takes them from an
 * optional producer, or else from the host activity's defaults.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class FragmentCreationExtrasLambda extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Fragment fragment;

    public FragmentCreationExtrasLambda(Function0 extrasProducer, Fragment fragment) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0 producer = this.extrasProducer;
        CreationExtras produced;
        // The fragment passes a null producer, so the activity defaults are always used.
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run only after attachment, as in onViewCreated.
        if (producer == null || (produced = (CreationExtras) producer.invoke()) == null) {
            extras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(extras, "requireActivity().defaultViewModelCreationExtras");
        } else {
            extras = produced;
        }

        return extras;
    }
}
