/*
 * Enum of security key tiers with integer codes 0 to 2 and a companion lookup that maps a possibly
 * null code back to a tier, falling back to STANDARD.
 */
package com.melrario.authenticator.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SecurityKeyType {
    BASIC(0),
    STANDARD(1),
    PREMIUM(2);
    
    private static final EnumEntries entries;
    public static final Companion Companion = new Companion(null);
    private final int value;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Linear scan over values() for a matching code; null never matches.
         */
        public final SecurityKeyType ofValue(Integer value) {
            SecurityKeyType[] values = SecurityKeyType.values();
            SecurityKeyType securityKeyType;
            int i = 0;
            while (true) {
                if (i >= values.length) {
                    securityKeyType = null;
                    break;
                }
                securityKeyType = values[i];
                int typeValue = securityKeyType.getValue();
                if (value != null && typeValue == value.intValue()) {
                    break;
                }
                i++;
            }
            // The fallback is STANDARD, not the zero-coded BASIC: ofValue(null) and ofValue(7)
            // both give STANDARD, while ofValue(0) gives BASIC.
            return securityKeyType == null ? SecurityKeyType.STANDARD : securityKeyType;
        }
    }

    static {
        // Built once at class init from values() and returned as is by getEntries.
        entries = EnumEntriesKt.enumEntries(values());
    }

    public static EnumEntries<SecurityKeyType> getEntries() {
        return entries;
    }

    SecurityKeyType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
