/*
 * Extensions let a NetworkMonitor that is a Fragment or Activity keep its last connectivity state
 * in its arguments or intent extras, and report only transitions. onNetworkStateChanged reads the
 * stored state, overwrites it with the new one, then compares the two.
 */
package network2

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import network.ConnectionStatus
import network.NetworkMonitor
import network.NetworkState
import network.NetworkStateLiveData

fun Bundle.readPreviousState(): Boolean? {
    // -1 means the key is absent; any other stored int reads as true unless it is 0.
    val storedState = getInt("network.monitoring.previousState", -1)
    return if (storedState != -1) storedState != 0 else null
}

fun NetworkMonitor.getPreviousState(): Boolean? = when (this) {
    is Fragment -> {
        arguments?.readPreviousState()
    }
    is Activity -> intent.extras?.readPreviousState()
    else -> null
}

fun NetworkMonitor.observeListener() {
    NetworkStateLiveData.instance.observe(this as LifecycleOwner) {
        val previousState = getPreviousState()
        // Events reach onStateChanged only once a previous state has been stored by
        // storePreviousState.
        if (previousState != null) onStateChanged(it)
    }
}

fun Bundle.savePreviousState(isConnected: Boolean?) {
    // Both false and null are written as 0, so a stored null reads back as false.
    val state = if (isConnected == true) 1 else 0
    putInt("network.monitoring.previousState", state)
}

fun NetworkMonitor.storePreviousState(isConnected: Boolean?) {
    when (this) {
        is Fragment -> {
            val arguments = (arguments ?: Bundle()).apply {
                savePreviousState(isConnected)
            }
            this.arguments = arguments
        }
        is Activity -> {
            intent.apply {
                (extras ?: Bundle()).apply {
                    savePreviousState(isConnected)
                }.also {
                    replaceExtras(it)
                }
            }
        }
    }
}

fun NetworkMonitor.onNetworkStateChanged(state: ConnectionStatus) {
    if (isMonitoringEnabled() && isActive()) {
        val previousState = getPreviousState()
        val isConnected = state.isConnected()

        // Overwritten before comparing, so the comparison uses the old value read above.
        storePreviousState(isConnected = isConnected)

        // an unknown previous state counts as connected
        val available = previousState == false && isConnected
        // Example: stored 0 and now connected gives available; nothing or 1 stored and now
        // disconnected gives lost; an unchanged state notifies nothing.
        val lost = (previousState == null || previousState == true) && !isConnected

        if (available || lost) {
            onStateChanged(NetworkState.Available(state))
        }
    }
}
