/*
 * Returns the ViewModelStore of the lazily resolved back stack entry, so the consent view model is
 * kept with that entry and cleared when it leaves the back stack, not when the fragment does.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class SharedStoreOwnerProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    /**
     * Shared with the extras provider, so both resolve the same entry.
     */
    final Lazy<NavBackStackEntry> navEntryLazy;

    public SharedStoreOwnerProvider(Lazy<NavBackStackEntry> lazy) {
        super(0);
        this.navEntryLazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        return ((NavBackStackEntry) this.navEntryLazy.getValue()).getViewModelStore();
    }
}
