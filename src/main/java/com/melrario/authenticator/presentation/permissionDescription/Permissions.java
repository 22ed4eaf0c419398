package com.melrario.authenticator.presentation.permissionDescription;

import J8.b_2;

import Q8.g_2;

import androidx.annotation.Keep;

@Keep
public enum Permissions {
    /**
     * Each constant carries a fixed int code from 0 to 4, so getValue does not depend on
     * declaration order.
     */
    UNKNOWN(0),
    BLUETOOTH(1),
    LOCATION(2),
    CAMERA(3),
    NOTIFICATION(4);

    private static final J8.a_2 $ENTRIES = b_2.a(values());
    public static final Companion Companion = new Companion(null);
    private final int value;

    Permissions(int value) {
        this.value = value;
    }

    public static J8.a_2 getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(g_2 marker) {
            this();
        }
    }
}
