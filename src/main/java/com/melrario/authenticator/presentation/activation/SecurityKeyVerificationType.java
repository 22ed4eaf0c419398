/*
 * Lists how a security key verifies the user, pairs each constant with an integer code, and maps a
 * stored code back to a constant, falling back to BIOMETRIC.
 */
package com.melrario.authenticator.presentation.activation;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keep stops code shrinkers from renaming or removing these constants.
 */
@Keep
public enum SecurityKeyVerificationType {
    NO_VERIFICATION(0),
    BIOMETRIC(1),
    PIN(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion(null);
    /**
     * Codes run 0, 1, 2 in declaration order and are what fromType compares against.
     */
    private final int type;

    public static EnumEntries<SecurityKeyVerificationType> getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Scans the constants in order for a matching code; for example fromType(2) returns PIN,
         * while fromType(7) or fromType(null) finds nothing and returns BIOMETRIC.
         */
        public final SecurityKeyVerificationType fromType(Integer num) {
            SecurityKeyVerificationType securityKeyVerificationType;
            boolean matches;
            SecurityKeyVerificationType[] values = SecurityKeyVerificationType.values();
            int length = values.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    securityKeyVerificationType = null;
                    break;
                }
                securityKeyVerificationType = values[index];
                int type = securityKeyVerificationType.getType();
                // A null code never matches, so it always falls through to the default.
                if (num == null || type != num.intValue()) {
                    matches = false;
                } else {
                    matches = true;
                }
                if (matches) {
                    break;
                }
                index++;
            }
            return securityKeyVerificationType == null ? SecurityKeyVerificationType.BIOMETRIC : securityKeyVerificationType;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    SecurityKeyVerificationType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
