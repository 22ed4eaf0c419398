package com.melrario.authenticator.presentation.skinPicker;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {
    final Function0<?> provider;

    public ViewModelStoreOwnerProvider(Function0<?> provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        // The cast throws ClassCastException if the provider returns anything other than a ViewModelStoreOwner.
        return (ViewModelStoreOwner) provider.invoke();
    }
}
