/*
 * Produces the view model owner by invoking the wrapped producer and casting its result. The cast
 * throws ClassCastException if that result is not a ViewModelStoreOwner; a Fragment passes it.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelStoreOwnerLambda extends Lambda implements Function0 {
    final Function0 ownerProducer;

    public ViewModelStoreOwnerLambda(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.ownerProducer.invoke();
    }
}
