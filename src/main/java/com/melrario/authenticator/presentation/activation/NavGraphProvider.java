/*
 * Finds the navigation back-stack entry for the given graph id through the nav controller of the
 * fragment's nav host. The fragment wraps this in a lazy so the entry scopes its view model.
 * Lookup throws when that graph is not on the back stack.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

public final class NavGraphProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int navGraphId;

    @Override // kotlin.jvm.functions.Function0
    public final NavBackStackEntry invoke() {
        return NavHostFragment.findNavController(this.fragment).getBackStackEntry(this.navGraphId);
    }

    public NavGraphProvider(Fragment fragment, int i) {
        super(0);
        this.fragment = fragment;
        this.navGraphId = i;
    }
}
