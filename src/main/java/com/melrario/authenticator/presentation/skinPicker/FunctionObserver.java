/*
 * Adapts a one-argument function into a LiveData Observer by forwarding each changed value to it.
 * It exposes the function as its delegate so that wrappers can be compared by what they wrap.
 */
package com.melrario.authenticator.presentation.skinPicker;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer<Object>, FunctionAdapter {
    private final Function1<Object, ?> function;

    FunctionObserver(Function1<Object, ?> function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers around the same function
     * count as the same observer in any equality-based lookup. Objects that are not both Observer
     * and FunctionAdapter are never equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        // The constructor rejects a null function, so the delegate is non-null here.
        return getFunctionDelegate().hashCode();
    }
}
