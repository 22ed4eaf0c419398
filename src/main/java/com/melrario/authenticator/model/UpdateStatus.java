/*
 * Lists the update states with their integer codes and maps a code back to its state.
 * Companion.ofValue scans the constants in declaration order and returns the first one whose code
 * equals the argument.
 */
package com.melrario.authenticator.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum UpdateStatus {
    UPDATE_REQUIRED(0),
    UP_TO_DATE(1),
    UPDATE_AVAILABLE(2);

    public static final Companion Companion = new Companion(null);
    private final int updateStatus;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private UpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public final int getUpdateStatus() {
        return this.updateStatus;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final UpdateStatus ofValue(Integer num) {
            UpdateStatus status;
            UpdateStatus[] statuses = UpdateStatus.values();
            int length = statuses.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    status = null;
                    break;
                }
                status = statuses[i];
                int updateStatus = status.getUpdateStatus();
                // A null num never matches any code, so it ends the loop with status null, as does
                // any code outside 0 to 2. For example, ofValue(1) returns UP_TO_DATE and
                // ofValue(5) returns null. There is no default constant here, so callers can get
                // null back.
                if (num == null || updateStatus != num.intValue()) {
                    i++;
                } else {
                    break;
                }
            }
            return status;
        }
    }
}
