package com.melrario.authenticator.presentation.activation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Gives NavArgsLazy the fragment's argument bundle. It is read only when the args are first
 * needed.
 */
public final class ArgumentsProvider extends Lambda implements Function0<Bundle> {
    final Fragment $this_navArgs;

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.$this_navArgs.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // Fails immediately with the fragment named, rather than parsing a null bundle.
        throw new IllegalStateException("Fragment " + this.$this_navArgs + " has null arguments");
    }

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.$this_navArgs = fragment;
    }
}
