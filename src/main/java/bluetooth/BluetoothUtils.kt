package bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context

object BluetoothUtils {
    /** False on a device without a Bluetooth adapter. */
    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return manager?.adapter?.isEnabled == true
    }
}
