/*
 * Looks up, each time it is invoked, the back stack entry for a graph id through the fragment's
 * NavController; CreateProfileFragment wraps it in a lazy so this runs once, on first view model
 * access.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProfileNavEntryProvider extends Lambda<NavBackStackEntry> implements Function0<NavBackStackEntry> {
    final Fragment fragment;
    final int graphId;

    @Override
    public final NavBackStackEntry invoke() {
        // getBackStackEntry throws when no entry for graphId is on the back stack.
        return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.graphId);
    }

    public ProfileNavEntryProvider(Fragment fragment, int graphId) {
        super(0);
        this.fragment = fragment;
        this.graphId = graphId;
    }
}
