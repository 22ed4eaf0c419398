/*
 * Holds the connected flag, link properties and capabilities, and posts a NetworkState event to
 * the shared NetworkStateLiveData each time one is set. The tracker passes itself as the
 * ConnectionStatus, so observers read its current values, while property and capability events
 * also carry the replaced value.
 */
package network2

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import network.ConnectionStatus
import network.NetworkState
import network.NetworkStateLiveData

class NetworkStateTracker : ConnectionStatus {
    private var connected = false
    private var linkProperties: LinkProperties? = null
    private var networkCapabilities: NetworkCapabilities? = null

    fun onNetworkAvailable(network: Network?) {

    }

    fun setConnected(isConnected: Boolean) {
        this.connected = isConnected
        // Posted on every call, even when the flag is unchanged.
        NetworkStateLiveData.instance.postEvent(NetworkState.Available(this))
    }

    override fun isConnected() = connected

    fun setLinkProperties(linkProperties: LinkProperties?) {
        val old = this.linkProperties
        this.linkProperties = linkProperties
        NetworkStateLiveData.instance.postEvent(
            NetworkState.PropertiesChanged(this, old)
        )
    }

    fun setNetworkCapabilities(networkCapabilities: NetworkCapabilities?) {
        val old = this.networkCapabilities
        this.networkCapabilities = networkCapabilities
        NetworkStateLiveData.instance.postEvent(
            NetworkState.CapabilitiesChanged(this, old)
        )
    }
}
