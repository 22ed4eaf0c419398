package com.melrario.authenticator.presentation.skinPicker;

import C8.c_2;

import P8.l_2;

import Q8.h_2;
import Q8.m_2;

import androidx.lifecycle.K_2;

/**
 * Equality and hash follow the wrapped function, so two wrappers of one function count as the same
 * observer.
 */
final class FunctionObserver implements K_2, h_2 {
    private final l_2 function;

    FunctionObserver(l_2 function) {
        m_2.f(function, "function");
        this.function = function;
    }

    @Override
    public final void a(Object value) {
        function.m(value);
    }

    @Override
    public final c_2 b() {
        return function;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof K_2) || !(obj instanceof h_2)) {
            return false;
        }
        return m_2.a(b(), ((h_2) obj).b());
    }

    @Override
    public final int hashCode() {
        return b().hashCode();
    }
}
