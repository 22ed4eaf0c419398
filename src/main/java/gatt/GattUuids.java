package gatt;

import java.util.UUID;

/**
 * UUIDs of the GATT services, characteristics and descriptors the BLE security key serves.
 */
public class GattUuids {

    public static final UUID FIDO_SERVICE_UUID = fromShort(0xFFFD);
    public static final UUID FIDO_CONTROL_POINT = UUID.fromString("f1d0fff1-deaa-ecee-b42f-c9ba7ed623bb");
    public static final UUID FIDO_STATUS = UUID.fromString("f1d0fff2-deaa-ecee-b42f-c9ba7ed623bb");
    public static final UUID FIDO_CONTROL_POINT_LENGTH = UUID.fromString("f1d0fff3-deaa-ecee-b42f-c9ba7ed623bb");
    public static final UUID FIDO_SERVICE_REVISION_BITFIELD = UUID.fromString("f1d0fff4-deaa-ecee-b42f-c9ba7ed623bb");
    public static final UUID FIDO_SERVICE_REVISION = fromShort(0x2A28);

    public static final UUID BATTERY_SERVICE = fromShort(0x180F);
    public static final UUID BATTERY_LEVEL_UUID = fromShort(0x2A19);

    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = fromShort(0x2902);
    public static final UUID TEXT_DESCRIPTOR_UUID = fromShort(0x2901);

    // The product's own values are not known; these are placeholders of this build. The service
    // data is advertised under the 16-bit FIDO service UUID: with a 128-bit one beside a flavor's
    // service UUID the legacy advertisement passes 31 bytes and fails as too large.
    public static final UUID ADVERTISING_UUID = FIDO_SERVICE_UUID;
    public static final UUID SOLO_UUID = UUID.fromString("7a3e0002-5b1c-4d2e-9f60-2c8e4b1d0a17");
    public static final UUID SYMPHONY_UUID = UUID.fromString("7a3e0003-5b1c-4d2e-9f60-2c8e4b1d0a17");

    /** The UUID the phone-tap setting shows as its label. */
    public static final UUID uuid = ADVERTISING_UUID;

    /**
     * The text of a UUID in its canonical form; text that is no UUID is returned as typed.
     */
    public static String toUuid(String value) {
        try {
            return UUID.fromString(value.trim()).toString();
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static UUID fromShort(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
