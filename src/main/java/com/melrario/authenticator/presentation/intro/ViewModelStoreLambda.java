/*
 * Supplies the activity's own ViewModelStore to the lazy view model lookup, so the view models it
 * creates are scoped to that activity, and the store is read only when first requested.
 */
package com.melrario.authenticator.presentation.intro;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

public final class ViewModelStoreLambda extends Lambda implements Function0 {
    final ComponentActivity activity;

    @Override
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }

    public ViewModelStoreLambda(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
