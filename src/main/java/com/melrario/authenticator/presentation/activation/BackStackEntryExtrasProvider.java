/*
 * Resolves the back stack entry only through the lazy, so the navigation lookup waits until a view
 * model is first built.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;


/**
 * Uses the producer's extras when they are non-null, and otherwise the defaults of the object
 * back stack entry the lazy holds.
 */
public final class BackStackEntryExtrasProvider extends Lambda implements Function0 {
    /**
     * May be null; CongratulationsFragment passes null, so its extras always come from the entry.
     */
    final Function0 extrasProducer;
    /**
     * The same Lazy the store provider holds, so store and extras come from one entry looked up
     * once.
     */
    final Lazy backStackEntryLazy;

    public BackStackEntryExtrasProvider(Function0 function0, Lazy lazy) {
        super(0);
        this.extrasProducer = function0;
        this.backStackEntryLazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        Function0 function0 = extrasProducer;
        CreationExtras creationExtras;
        if (function0 != null) {
            creationExtras = (CreationExtras) function0.invoke();
            if (creationExtras != null) {
                return creationExtras;
            }
        }
        // On first use this triggers the NavController lookup, which throws if the graph's entry
        // is not on the back stack.
        creationExtras = ((NavBackStackEntry) this.backStackEntryLazy.getValue()).getDefaultViewModelCreationExtras();
        return creationExtras;
    }

}
