/*
 * Produces the creation extras used when SkinPickerFragment's view model is built. It shares the
 * owner lazy with ViewModelStoreProvider, so the store and the extras come from the same resolved
 * owner.
 */
package com.melrario.authenticator.presentation.skinPicker;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0<?> provider;

    final Lazy<ViewModelStoreOwner> ownerLazy;

    public CreationExtrasProvider(Function0<?> provider, Lazy<ViewModelStoreOwner> ownerLazy) {
        super(0);
        this.provider = provider;
        this.ownerLazy = ownerLazy;
    }

    // Uses the given extras if any, else the owner's default extras, else empty extras
    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0<?> function = provider;
        // A provider that returns null is handled like a missing provider and falls through to the
        // owner-based fallback.
        if (function != null && (extras = (CreationExtras) function.invoke()) != null) {
            return extras;
        }
        // Reading the lazy here resolves the owner only when extras are first requested, not when
        // this object is built.
        ViewModelStoreOwner owner = ownerLazy.getValue();
        // An owner without a default factory yields CreationExtras.Empty rather than null.
        HasDefaultViewModelProviderFactory provider = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        if (provider != null) {
            return provider.getDefaultViewModelCreationExtras();
        }
        return CreationExtras.Empty.INSTANCE;
    }
}
