/*
 * Holds a passkey request's display text, channel, tunnel, routing, pairing, nonce and request
 * type so it can travel in a Parcel. writeToParcel and the Parcel constructor list the eight
 * strings in the same order, since values come back by position rather than by name.
 */
package com.melrario.authenticator.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class to represent a passkey request notification.
 * Implements Parcelable.
 */
data class PasskeyNotification(
    val channelId: String,
    val title: String,
    val body: String,
    val tunnelId: String,
    val routingId: String,
    val pairingId: String,
    val clientNonce: String,
    val requestType: String,
) : Parcelable {
    /**
     * Every field is non-null, so each read is forced with !!, and a null string in the parcel
     * throws a NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(tunnelId)
        parcel.writeString(routingId)
        parcel.writeString(pairingId)
        parcel.writeString(clientNonce)
        parcel.writeString(requestType)
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PasskeyNotification> {
        override fun createFromParcel(parcel: Parcel): PasskeyNotification {
            return PasskeyNotification(parcel)
        }

        override fun newArray(size: Int): Array<PasskeyNotification?> {
            return arrayOfNulls(size)
        }
    }
}
