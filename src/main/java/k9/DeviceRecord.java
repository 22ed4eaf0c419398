/*
 * Holds six values set once in the constructor and exposes them through getters. Three fields are
 * final, and the other three have no setters, so none of the six change after construction in the
 * code as written. The first five fields can also be read under a second set of getter names,
 * while timestamp has only its own getter.
 */
package k9;

public class DeviceRecord {

    private final String deviceName;
    private final String deviceModel;
    private final String firmwareVersion;
    private int signalStrength;
    private String macAddress;
    private long timestamp;

    /**
     * No argument is checked, so nulls are stored and returned exactly as given.
     */
    public DeviceRecord(String deviceName,
                        String deviceModel,
                        String firmwareVersion,
                        int signalStrength,
                        String macAddress,
                        long timestamp) {

        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.signalStrength = signalStrength;
        this.macAddress = macAddress;
        this.timestamp = timestamp;

    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // The fido1_credential columns under their own names: application_id, key_handle, key_alias,
    // counter and display_name are the first five fields in order.
    public String getApplicationId() {
        return deviceName;
    }

    public String getKeyHandle() {
        return deviceModel;
    }

    public String getKeyAlias() {
        return firmwareVersion;
    }

    public int getCounter() {
        return signalStrength;
    }

    public String getDisplayName() {
        return macAddress;
    }
}
