package com.melrario.authenticator.presentation.activation;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.FragmentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up the back stack entry for ownerId when invoked. getBackStackEntry throws
 * IllegalArgumentException if that destination is not on the back stack at that moment.
 */
public final class NavControllerProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int ownerId;

    @Override
    public final NavBackStackEntry invoke() {
        return FragmentKt.findNavController(this.fragment).getBackStackEntry(this.ownerId);
    }

    public NavControllerProvider(Fragment fragment, int ownerId) {
        super(0);
        this.fragment = fragment;
        this.ownerId = ownerId;
    }
}
