/*
 * Carries one token's status, ids, owner names and workspace details between Android components as
 * a Parcelable. writeToParcel writes the twelve fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so both must change together. The platform
 * rebuilds instances and arrays through CREATOR.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model

import android.os.Parcel
import android.os.Parcelable

/**
 * workSpace_Id is private and nothing in the class reads it except writeToParcel, so it only
 * travels through the parcel beside the public workspaceId.
 */
data class OneTokenParcelModel(
    val status: Int,
    val statusText: String,
    val statusColor: String,
    val token: String,
    val _id: String,
    val id: String,
    val firstName: String?,
    val lastName: String?,
    private val workSpace_Id:String?,
    val workspaceId: String,
    val workspaceIcon: String?,
    val workspaceName: String?
) : Parcelable {
    // The token's own id and its record id, under the names the activation screens read.
    val uniqueId: String get() = id
    val recordId: String get() = _id

    // Reads the fields in the order written by writeToParcel.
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
    )

    /**
     * The five nullable fields are written as they are, and the constructor reads exactly those
     * five without !!, so a null survives the round trip while a null in any other slot would
     * throw on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(status)
            writeString(statusText)
            writeString(statusColor)
            writeString(token)
            writeString(_id)
            writeString(id)
            writeString(firstName)
            writeString(lastName)
            writeString(workSpace_Id)
            writeString(workspaceId)
            writeString(workspaceIcon)
            writeString(workspaceName)
        }
    }

    /**
     * Returns 0 because the fields are only an Int and Strings, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OneTokenParcelModel> {
        override fun createFromParcel(parcel: Parcel): OneTokenParcelModel {
            return OneTokenParcelModel(parcel)
        }

        /**
         * The platform fills the returned null slots itself when it unparcels a list.
         */
        override fun newArray(size: Int): Array<OneTokenParcelModel?> {
            return arrayOfNulls(size)
        }
    }

}
