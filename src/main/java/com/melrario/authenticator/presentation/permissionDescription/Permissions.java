/*
 * Lists the permission kinds, each with a fixed integer code from UNKNOWN at 0 to NOTIFICATION at
 * 4. The constants are also exposed as a cached entries list, and the enum carries an empty
 * companion object.
 */
package com.melrario.authenticator.presentation.permissionDescription;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.annotation.Keep;

@Keep
public enum Permissions {
    UNKNOWN(0),
    BLUETOOTH(1),
    LOCATION(2),
    CAMERA(3),
    NOTIFICATION(4);

    private static final EnumEntries<Permissions> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);
    private final int value;

    Permissions(int value) {
        this.value = value;
    }

    public static EnumEntries<Permissions> getEntries() {
        return $ENTRIES;
    }

    /**
     * The code is a separate field from ordinal(). The two agree only because the codes run 0 to 4
     * in declaration order, so inserting a constant would change ordinals but not codes.
     */
    public final int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
