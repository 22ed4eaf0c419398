package k9;

public class DeviceRecord {

    private final String deviceName;
    private final String deviceModel;
    private final String firmwareVersion;
    private int signalStrength;
    private String macAddress;
    private long timestamp;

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
}
