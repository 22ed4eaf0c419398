/*
 * Finds the back stack entry for the stored graph id through the fragment's NavController;
 * CongratulationsFragment wraps it in a Lazy so the lookup runs once, on first use.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

public final class NavControllerProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int navGraphId;

    @Override
    public final NavBackStackEntry invoke() {
        // findNavController throws if the fragment has no NavController, and getBackStackEntry
        // throws if the id is not on the back stack.
        return FragmentKt.findNavController(fragment).getBackStackEntry(navGraphId);
    }

    public NavControllerProvider(Fragment fragment, int navGraphId) {
        super(0);
        this.fragment = fragment;
        this.navGraphId = navGraphId;
    }
}
