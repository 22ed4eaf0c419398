/*
 * Holds one stored credential's relying-party, user, timestamp, storage-location and preset
 * details, and converts it to and from an Android Parcel. As a CredentialListItem it can sit in
 * lists of that type, and it is the only class here that is Parcelable.
 */
package com.melrario.authenticator.model

import android.os.Parcel
import android.os.Parcelable
import com.melrario.authenticator.domain.StorageLocation

data class Credential(
    val credentialId: String,
    val rpId: String,
    val rpDisplayName: String?,
    val userDisplayName: String?,
    val userName: String?,
    val userIcon: String?,
    val updatedTime: String,
    val createdTime: String,
    val credentialStorageLocation: StorageLocation,
    var preset: Boolean,
    val securityKeyId: String
) : Parcelable, CredentialListItem(){
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side alone
     * shifts every later value. A null read into a non-null field makes !! throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        StorageLocation.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(credentialId)
        parcel.writeString(rpId)
        parcel.writeString(rpDisplayName)
        parcel.writeString(userDisplayName)
        parcel.writeString(userName)
        parcel.writeString(userIcon)
        parcel.writeString(updatedTime)
        parcel.writeString(createdTime)
        // The enum is stored by its name, and a name with no matching StorageLocation constant
        // makes valueOf throw IllegalArgumentException on reading.
        parcel.writeString(credentialStorageLocation.name)
        // The Boolean goes out as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (preset) 1 else 0)
        parcel.writeString(securityKeyId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Credential> {
        override fun createFromParcel(parcel: Parcel): Credential {
            return Credential(parcel)
        }

        override fun newArray(size: Int): Array<Credential?> {
            return arrayOfNulls(size)
        }
    }
}
