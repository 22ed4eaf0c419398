package com.melrario.authenticator.presentation.activation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

/**
 * Finds the back stack entry for the given graph id. NavController throws IllegalArgumentException
 * when that graph is not on the back stack.
 */
public final class NavControllerProvider extends Lambda implements Function0<NavBackStackEntry> {
    final Fragment fragment;
    final int navGraphId;

    public NavControllerProvider(Fragment fragment, int navGraphId) {
        super(0);
        this.fragment = fragment;
        this.navGraphId = navGraphId;
    }

    @Override
    public final NavBackStackEntry invoke() {
        return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.navGraphId);
    }
}
