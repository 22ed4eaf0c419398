package com.melrario.authenticator.presentation.splash;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

final class SplashActivity$LiveDataObserver implements Observer, FunctionAdapter {
    private final Function1 val$function;

    SplashActivity$LiveDataObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.val$function = function;
    }

    @Override
    public final void onChanged(Object value) {
        this.val$function.invoke(value);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.val$function;
    }

    @Override
    public final boolean equals(Object other) {
        boolean isAdapter = other instanceof Observer && other instanceof FunctionAdapter;
        boolean result = true;
        if (!isAdapter) {
            result = false;
        }

        return result && Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
