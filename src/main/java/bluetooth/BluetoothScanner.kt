package bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import broadcast.BroadcastScope
import broadcast.ScopedBroadcastReceiver

/**
 * Watches the adapter state broadcast and tells the listener when Bluetooth is on or off;
 * the turning states are ignored.
 */
class BluetoothScanner(
    context: Context,
    scope: BroadcastScope,
    private val listener: BluetoothListener
) : ScopedBroadcastReceiver(context, scope) {

    fun start() = register()

    fun stop() = unregister()

    override fun getActions(): List<String> = listOf(BluetoothAdapter.ACTION_STATE_CHANGED)

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> listener.onBluetoothTurnedOn()
            BluetoothAdapter.STATE_OFF -> listener.onBluetoothTurnedOff()
        }
    }
}
