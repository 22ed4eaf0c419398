package network

import android.net.LinkProperties
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData

/** Whether the network a state describes is connected. */
interface ConnectionStatus {
    fun isConnected(): Boolean
}

/** A change of the network, with the values it replaced. */
sealed class NetworkState(val status: ConnectionStatus) {
    class Available(status: ConnectionStatus) : NetworkState(status)
    class PropertiesChanged(status: ConnectionStatus, val oldProperties: LinkProperties?) : NetworkState(status)
    class CapabilitiesChanged(status: ConnectionStatus, val oldCapabilities: NetworkCapabilities?) : NetworkState(status)
}

/** A screen that follows network changes (network2's extensions). */
interface NetworkMonitor {
    fun isMonitoringEnabled(): Boolean
    fun isActive(): Boolean
    fun onStateChanged(state: NetworkState)
}

/** The one stream of network changes. */
class NetworkStateLiveData private constructor() : MutableLiveData<NetworkState>() {
    fun postEvent(state: NetworkState) = postValue(state)

    companion object {
        @JvmField
        val instance = NetworkStateLiveData()
    }
}
