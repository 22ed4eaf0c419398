/*
 * Hands a fragment's argument Bundle to a lazy navigation-arguments reader and fails with
 * IllegalStateException when the fragment has no arguments.
 */
package com.melrario.authenticator.presentation.activation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NavArgsBundleProvider extends Lambda implements Function0 {
    final Fragment fragment;

    @Override
    public final Bundle invoke() {
        // Arguments are read at each call and not captured when the provider is built, because the
        // fragment builds it in its own constructor.
        Bundle bundle = this.fragment.getArguments();
        if (bundle != null) {
            return bundle;
        }
        throw new IllegalStateException("Fragment " + String.valueOf(this.fragment) + " has null arguments");
    }


    public NavArgsBundleProvider(Fragment  fragment) {
        super(0);
        this.fragment = fragment;
    }
}
