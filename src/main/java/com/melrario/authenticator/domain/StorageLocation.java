/*
 * Enum of where a key is stored, each with an integer code, plus a companion lookup from a code
 * back to its location that falls back to NOT_SPECIFIED.
 */
package com.melrario.authenticator.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum StorageLocation {
    NOT_SPECIFIED(0),
    ON_SMARTPHONE(1),
    ON_CLOUD_HSM(2);
    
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
         * Takes a primitive int, so there is no null case; scans values() for an equal code, e.g.
         * 2 gives ON_CLOUD_HSM.
         */
        public final StorageLocation ofValue(int i) {
            StorageLocation[] values = StorageLocation.values();
            int length = values.length;
            StorageLocation storageLocation;
            int index = 0;
            while (true) {
                if (index >= length) {
                    storageLocation = null;
                    break;
                }
                storageLocation = values[index];
                if (storageLocation.getValue() == i) {
                    break;
                }
                index++;
            }
            // Any unmatched code, e.g. 5 or -1, gives NOT_SPECIFIED, the same result as code 0.
            return storageLocation == null ? StorageLocation.NOT_SPECIFIED : storageLocation;
        }
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }

    public static EnumEntries<StorageLocation> getEntries() {
        return entries;
    }

    StorageLocation(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
