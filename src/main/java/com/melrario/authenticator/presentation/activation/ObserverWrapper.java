/*
 * Adapts a one-argument function into a LiveData Observer that passes each changed value to that
 * function.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

final class ObserverWrapper<T> implements Observer<T>, FunctionAdapter {
    private final Function1<? super T, Unit> function;

    ObserverWrapper(Function1<? super T, Unit> function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(T t) {
        this.function.invoke(t);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    /**
     * Two wrappers, or any Observer that is also a FunctionAdapter, are equal when they wrap equal
     * functions, so LiveData treats them as one observer.
     */
    @Override
    public final boolean equals(Object other) {
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    /**
     * Derived from the same function that equals compares, so equal wrappers share a hash.
     */
    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
