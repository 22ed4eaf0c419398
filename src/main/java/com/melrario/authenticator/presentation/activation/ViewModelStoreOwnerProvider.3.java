package com.melrario.authenticator.presentation.activation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Forwards to the wrapped producer on each call. Any caching comes from the lazy that holds this
 * provider.
 */
public final class ViewModelStoreOwnerProvider extends Lambda implements Function0<ViewModelStoreOwner> {
    final Function0<? extends ViewModelStoreOwner> producer;

    public ViewModelStoreOwnerProvider(Function0<? extends ViewModelStoreOwner> producer) {
        super(0);
        this.producer = producer;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.producer.invoke();
    }
}
