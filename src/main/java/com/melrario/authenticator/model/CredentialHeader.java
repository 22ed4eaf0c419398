/*
 * A list entry that marks a group heading by display name, tagged with ListViewType.HEADER so a
 * list can tell it apart from item rows. Both constructors pass through the no-argument one, so
 * the view type is always set. Equality and hash code rest only on the display name, and the
 * static comparator orders headers by that name.
 */
package com.melrario.authenticator.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Locale;

public final class CredentialHeader extends CredentialListItem {

    public static final Companion Companion = new Companion(null);

    /**
     * Sorts in descending order, ignoring case by comparing root-locale upper case. Because it
     * compares o2 to o1, "beta" sorts before "Alpha". A null display name fails the not-null check
     * and throws.
     */
    public static Comparator<CredentialHeader> credentialRpIdComparator = (o1, o2) -> {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        String name1 = o1.headerDisplayName;
        Intrinsics.checkNotNull(name1);
        Locale locale = Locale.ROOT;
        String upper1 = name1.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upper1, "toUpperCase(...)");
        String name2 = o2.headerDisplayName;
        Intrinsics.checkNotNull(name2);
        String upper2 = name2.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upper2, "toUpperCase(...)");
        return upper2.compareTo(upper1);
    };

    private String headerDisplayName;

    public CredentialHeader(String headerDisplayName) {
        // Delegating first sets the HEADER view type before the name is stored.
        this();
        this.headerDisplayName = headerDisplayName;
    }

    public CredentialHeader() {
        setViewType(ListViewType.HEADER);
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof CredentialHeader)) {
            return false;
        }
        if (other == this) {
            return true;
        }
        // Two headers with null names are equal, which matches hashCode returning 0 for a null
        // name.
        return Intrinsics.areEqual(this.headerDisplayName, ((CredentialHeader) other).headerDisplayName);
    }

    public int hashCode() {
        String name = this.headerDisplayName;
        return name == null ? 0 : name.hashCode();
    }

    public final String getHeaderDisplayName() {
        return this.headerDisplayName;
    }

    public final void setHeaderDisplayName(String str) {
        this.headerDisplayName = str;
    }

    public String toString() {
        return "Credential{headerDisplayName='" + this.headerDisplayName + "'}";
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
