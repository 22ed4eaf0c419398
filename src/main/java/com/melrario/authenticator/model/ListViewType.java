/*
 * Enumerates the two row kinds a credential list shows, each with an integer code, and maps a code
 * back to its kind. Companion.ofValue returns the first constant with the given code.
 */
package com.melrario.authenticator.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ListViewType {
    HEADER(0),
    ITEM(1);

    public static final Companion Companion = new Companion(null);
    private final int value;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ListViewType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ListViewType ofValue(int value) {
            for (ListViewType listViewType : ListViewType.values()) {
                if (listViewType.getValue() == value) {
                    return listViewType;
                }
            }
            // Any code other than 0 or 1 gives null, so callers must handle a missing view type.
            return null;
        }
    }
}
