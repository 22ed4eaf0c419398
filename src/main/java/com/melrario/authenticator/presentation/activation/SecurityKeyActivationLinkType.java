/*
 * Two link kinds that can travel in a Parcel by constant name. writeToParcel stores name() and the
 * creator reads it back with valueOf, so a parcelled value stays readable only while the constant
 * names stay unchanged.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Keeps the constant names from being renamed by shrinking. The names are what the parcel carries.
 */
@Keep
public enum SecurityKeyActivationLinkType implements Parcelable {
    ACTIVATION_LINK,
    GET_TOKEN_LINK;

    private static final EnumEntries<SecurityKeyActivationLinkType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(name());
    }

    public static final class LinkTypeCreator implements Parcelable.Creator<SecurityKeyActivationLinkType> {
        @Override // android.os.Parcelable.Creator
        public final SecurityKeyActivationLinkType createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // valueOf throws IllegalArgumentException for a string that matches no constant and
            // NullPointerException when the parcel yields null.
            return SecurityKeyActivationLinkType.valueOf(parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final SecurityKeyActivationLinkType[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable array reading
            // expects.
            return new SecurityKeyActivationLinkType[size];
        }
    }

    public static EnumEntries<SecurityKeyActivationLinkType> getEntries() {
        return ENTRIES;
    }

    public static final Parcelable.Creator<SecurityKeyActivationLinkType> CREATOR = new LinkTypeCreator();
}
