/*
 * Supplies the view model store of a lazily resolved owner, as a no-argument function, for the
 * view-model lazy in SkinPickerFragment.
 */
package com.melrario.authenticator.presentation.skinPicker;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Lazy<ViewModelStoreOwner> ownerLazy;

    public ViewModelStoreProvider(Lazy<ViewModelStoreOwner> ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelStore invoke() {
        // Resolves the owner through the lazy shared with CreationExtrasProvider, so both work
        // from one owner instance.
        return ownerLazy.getValue().getViewModelStore();
    }
}
