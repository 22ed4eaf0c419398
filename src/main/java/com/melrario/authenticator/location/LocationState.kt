package com.melrario.authenticator.location

import androidx.activity.result.IntentSenderRequest

/**
 * What LocationService reports through its locationLiveData while it looks for one location.
 */
sealed class LocationState {
    data object PermissionRequired : LocationState()

    data object Searching : LocationState()

    /** Device settings must change first; resolution is the request a screen launches for that. */
    data class SettingsRequired(val resolution: IntentSenderRequest) : LocationState()

    data class Located(val latitude: Double, val longitude: Double) : LocationState()

    data object Denied : LocationState()
}
