/*
 * Subscription plan that Gson reads from JSON and that is passed through Android Parcels.
 * writeToParcel writes the fields in declaration order, and the CREATOR companion reads them back
 * in that same order, so the two must stay in step.
 */
package com.melrario.authenticator.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionPlan(
    @SerializedName("titleV2")
    val title: String,

    val description: String,

    val price: Int,

    val expireDatePerDay: Int,

    val expireDatePerYear: Int,

    val expireDatePerMonth: Int,

    val credentialType: Int,

    val identifier: String

    ) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SubscriptionPlan> {
        /**
         * Reads two strings, five ints and one string, matching the write order; a null string
         * here throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = SubscriptionPlan(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<SubscriptionPlan>(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(description)
        out.writeInt(price)
        out.writeInt(expireDatePerDay)
        out.writeInt(expireDatePerYear)
        out.writeInt(expireDatePerMonth)
        out.writeInt(credentialType)
        out.writeString(identifier)
    }

}
