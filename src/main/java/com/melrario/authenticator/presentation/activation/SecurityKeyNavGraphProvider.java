/*
 * Supplies, when invoked, the back-stack entry for a graph id through the fragment's
 * NavController. The consent view model is scoped to this entry through a Lazy.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SecurityKeyNavGraphProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int navGraphId;

    // Functions
    @Override
    public final NavBackStackEntry invoke() {
        // NavController throws IllegalArgumentException when no entry for this graph id is on its
        // back stack.
        return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.navGraphId);
    }

    public SecurityKeyNavGraphProvider(Fragment fragment, int navGraphId) {
        super(0);
        this.fragment = fragment;
        this.navGraphId = navGraphId;
    }
}
