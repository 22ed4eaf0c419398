/*
 * Three activation kinds, each tied to an integer code: 1, 2 or 3. The companion maps a code back
 * to its constant.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.annotation.Keep;

@Keep
public enum SecurityKeyActivationType {
    REGISTER_PERSONAL(1),
    LOGIN_PERSONAL(2),
    LOGIN_BUSINESS(3);
    
    public static final Companion Companion = new Companion(null);
    private static final EnumEntries<SecurityKeyActivationType> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Code used by fromType to look up the constant. Each constant has a distinct value, so a
     * lookup finds at most one constant.
     */
    private final int type;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Linear scan over values(). For example, 2 returns LOGIN_PERSONAL, while 0 or 4 match
         * nothing and return null, so callers must handle a null result.
         */
        public final SecurityKeyActivationType fromType(int type) {
            for (SecurityKeyActivationType singleType : SecurityKeyActivationType.values()) {
                if (singleType.getType() == type) {
                    return singleType;
                }
            }
            return null;
        }
    }

    SecurityKeyActivationType(int i) {
        this.type = i;
    }

    public static EnumEntries<SecurityKeyActivationType> getEntries() {
        return ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
