package com.melrario.authenticator.presentation.activation;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Finds the back stack entry for navGraphId. This only works once the fragment is in a nav host
 * with that graph on the back stack; otherwise getBackStackEntry throws.
 */
public final class NavGraphProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int navGraphId;

    @Override
    public final NavBackStackEntry invoke() {
        return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.navGraphId);
    }


    public NavGraphProvider(Fragment  fragment, int i) {
        super(0);
        this.fragment = fragment;
        this.navGraphId = i;
    }
}
