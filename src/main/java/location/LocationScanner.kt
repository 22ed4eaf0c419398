package location

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import broadcast.BroadcastScope
import broadcast.ScopedBroadcastReceiver

/**
 * Watches the location providers broadcast and tells the listener whether location is on, that
 * is whether the GPS or the network provider is enabled.
 */
class LocationScanner(
    context: Context,
    scope: BroadcastScope,
    private val listener: LocationStateListener
) : ScopedBroadcastReceiver(context, scope) {

    fun start() = register()

    fun stop() = unregister()

    override fun getActions(): List<String> = listOf(LocationManager.PROVIDERS_CHANGED_ACTION)

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            listener.onLocationTurnedOn()
        } else {
            listener.onLocationTurnedOff()
        }
    }
}
