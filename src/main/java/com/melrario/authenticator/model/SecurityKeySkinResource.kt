/*
 * Pairs an integer resource with a skin and makes the pair Parcelable: writeToParcel writes the
 * int, then the enum name, and Creator reads them back in that same order.
 */
package com.melrario.authenticator.model

import android.os.Parcel
import android.os.Parcelable

import com.melrario.authenticator.presentation.activation.SecurityKeySkin

data class SecurityKeySkinResource(
    val resource: Int,
    val value: SecurityKeySkin
) : Parcelable {
    class Creator : Parcelable.Creator<SecurityKeySkinResource> {
        override fun createFromParcel(parcel: Parcel): SecurityKeySkinResource {
            // valueOf throws if the name matches no SecurityKeySkin constant, and !! throws on a
            // null string.
            return SecurityKeySkinResource(parcel.readInt(), SecurityKeySkin.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<SecurityKeySkinResource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SecurityKeySkinResource> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(resource)
        out.writeString(value.name)
    }
}
