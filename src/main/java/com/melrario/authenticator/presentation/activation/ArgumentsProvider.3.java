package com.melrario.authenticator.presentation.activation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Supplies the arguments bundle to NavArgsLazy. It runs only on the first getArgs call.
 */
public final class ArgumentsProvider extends Lambda implements Function0 {
    final Fragment fragment;

    @Override // kotlin.jvm.functions.Function0
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // Navigation arguments are required, so a missing bundle fails at once instead of yielding
        // defaults.
        throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
    }

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
