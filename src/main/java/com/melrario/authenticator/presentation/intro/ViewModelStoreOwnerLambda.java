/*
 * Supplies the activity's default ViewModelProvider.Factory, which IntroActivity uses as the
 * factory producer. The view model is therefore built by the default factory, fetched only when it
 * is first needed.
 */
package com.melrario.authenticator.presentation.intro;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelStoreOwnerLambda extends Lambda implements Function0 {
    final ComponentActivity activity;

    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }

    public ViewModelStoreOwnerLambda(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
