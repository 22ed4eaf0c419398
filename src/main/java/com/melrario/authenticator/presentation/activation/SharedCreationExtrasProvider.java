/*
 * Supplies the creation extras used when the consent view model is first built. It calls an
 * optional producer first and returns its result when non-null; otherwise it resolves the shared
 * back stack entry lazy and returns that entry's default extras. CreateProfileFragment passes a
 * null producer, so there the entry's defaults are always used.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class SharedCreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final Lazy<NavBackStackEntry> navEntryLazy;

    public SharedCreationExtrasProvider(Function0 extrasProducer, Lazy<NavBackStackEntry> lazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.navEntryLazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        // Prefer the caller's extras, else the back stack entry's defaults.
        Function0 function0 = this.extrasProducer;
        CreationExtras creationExtras;
        if (function0 != null) {
            creationExtras = (CreationExtras) function0.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        // Reading the lazy here may be its first use; either way it yields the same entry the
        // store owner uses.
        creationExtras = ((NavBackStackEntry) this.navEntryLazy.getValue()).getDefaultViewModelCreationExtras();
        return creationExtras;
    }
}
