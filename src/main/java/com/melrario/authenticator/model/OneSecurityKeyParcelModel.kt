/*
 * Carries one security key's status, token, identifiers and optional name and workspace details
 * through an Android Parcel. The secondary constructor and writeToParcel handle the same twelve
 * fields in the same order, because a Parcel stores no field names and values are read back by
 * position. CREATOR is what Android calls to rebuild instances.
 */
package com.melrario.authenticator.model

import android.os.Parcel
import android.os.Parcelable

data class OneSecurityKeyParcelModel(

    var status: Int,

    var statusText: String,
    var statusColor: String,
    var token: String,
    var _id: String,
    var id: String,
    var firstName: String?=null,
    var lastName: String?=null,
    var workSpace_Id: String?=null,
    var workspaceId: String,
    var workspaceIcon: String?=null,
    var workspaceName: String?=null

) : Parcelable {
    /**
     * Reads must match the write order exactly. Non-null fields are forced with !!, so a null read
     * there throws a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Optional fields may be written as null, and readString later returns them as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(statusText)
        parcel.writeString(statusColor)
        parcel.writeString(token)
        parcel.writeString(_id)
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(workSpace_Id)
        parcel.writeString(workspaceId)
        parcel.writeString(workspaceIcon)
        parcel.writeString(workspaceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OneSecurityKeyParcelModel> {
        override fun createFromParcel(parcel: Parcel): OneSecurityKeyParcelModel {
            return OneSecurityKeyParcelModel(parcel)
        }

        override fun newArray(size: Int): Array<OneSecurityKeyParcelModel?> {
            return arrayOfNulls(size)
        }
    }
}
