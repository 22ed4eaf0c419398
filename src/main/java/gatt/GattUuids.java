package gatt;

import java.util.UUID;

public class GattUuids {

    /**
     * The FIDO GATT service (the 16-bit UUID 0xFFFD that the Bluetooth SIG assigned to the FIDO
     * Alliance, on the Bluetooth base UUID): the default service UUID of the settings.
     */
    public static final UUID uuid = UUID.fromString("0000fffd-0000-1000-8000-00805f9b34fb");
}
