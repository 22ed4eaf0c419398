/*
 * Produces the CreationExtras for the consent view model scoped to a navigation graph. A supplied
 * producer wins when it returns non-null; otherwise the extras come from the back-stack entry in
 * the shared Lazy.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.navigation.NavBackStackEntry;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SecurityKeyViewModelExtras extends Lambda implements Function0 {
    final Function0 extrasProducer;
    final Lazy lazy;

    public SecurityKeyViewModelExtras(Function0 extrasProducer, Lazy lazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.lazy = lazy;
    }

    // Functions
    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        CreationExtras extras;
        if (producer != null) {
            extras = (CreationExtras)producer.invoke();
            if (extras != null) {
                return extras;
            }
        }

        // Reading the Lazy resolves the entry on first use. The fragment passes a null producer,
        // so it always reaches this fallback.
        extras = ((NavBackStackEntry) this.lazy.getValue()).getDefaultViewModelCreationExtras();
        return extras;
    }
}
