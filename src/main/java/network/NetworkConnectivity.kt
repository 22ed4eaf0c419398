/*
 * Keeps one online flag: registerCallbacks seeds it from the active network, then the
 * default-network callback updates it, and isConnected only reads it, so it returns false before
 * registration.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Follows the default network through connectivity callbacks and answers whether the device is online.
 */
object NetworkConnectivity {

    /**
     * instance and sharedInstance both refer to this object and give Java callers a field to reach
     * it.
     */
    @JvmField
    val instance = this

    @JvmField
    val sharedInstance = this

    /**
     * The flag is volatile because the callbacks write it on a ConnectivityManager thread while
     * readers may run on other threads.
     */
    @Volatile
    private var connected = false

    fun registerCallbacks(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connected = manager.activeNetworkInfo?.isConnected == true
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                connected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }

            override fun onLost(network: Network) {
                connected = false
            }
        })
    }

    @JvmStatic
    fun isConnected(): Boolean = connected
}
