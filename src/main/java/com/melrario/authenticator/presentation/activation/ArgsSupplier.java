/*
 * Hands the fragment's argument Bundle to NavArgsLazy, which parses the typed navigation arguments
 * from it on first read.
 */
package com.melrario.authenticator.presentation.activation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgsSupplier extends Lambda implements Function0 {
    final Fragment fragment;

    public ArgsSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        } else {
            // Fails with a message naming the fragment when no arguments were set, rather than
            // giving the args parser null.
            throw new IllegalStateException("Fragment " + String.valueOf(fragment) + " has null arguments");
        }
    }
}
