/*
 * Enum of security key statuses, each carrying an integer code, with a companion lookup that maps
 * a possibly null code back to its constant and falls back to UNKNOWN.
 */
package com.melrario.authenticator.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SecurityKeyStatus {
    ACTIVE(20),
    INACTIVE(30),
    LOCKED(40),
    UNLICENSED(41),
    /**
     * UNKNOWN has code 0 and is also the fallback of ofValue, so code 0 and unmatched codes give
     * the same constant.
     */
    UNKNOWN(0);
    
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
         * Scans values() in declaration order for the first constant whose code equals value; null
         * never matches, so ofValue(null) and ofValue(50) give UNKNOWN while ofValue(40) gives
         * LOCKED.
         */
        public final SecurityKeyStatus ofValue(Integer value) {
            SecurityKeyStatus[] values = SecurityKeyStatus.values();
            SecurityKeyStatus securityKeyStatus;
            int i = 0;
            while (true) {
                if (i >= values.length) {
                    securityKeyStatus = null;
                    break;
                }
                securityKeyStatus = values[i];
                int statusValue = securityKeyStatus.getValue();
                if (value != null && statusValue == value.intValue()) {
                    break;
                }
                i++;
            }
            return securityKeyStatus == null ? SecurityKeyStatus.UNKNOWN : securityKeyStatus;
        }
    }

    static {
        // Built once from values() at class init so getEntries returns the same shared list on
        // every call.
        entries = EnumEntriesKt.enumEntries(values());
    }

    public static EnumEntries<SecurityKeyStatus> getEntries() {
        return entries;
    }

    SecurityKeyStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
