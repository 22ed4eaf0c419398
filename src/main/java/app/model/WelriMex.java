/*
 * Holds one paired computer's columns as eleven immutable strings that the constructor sets once.
 * The first group of getters returns each column under its own name. The later group returns some
 * of the same fields under a second set of names, so both views of a row always agree. No value is
 * checked or copied, so a null column passes through every getter that reads it.
 */
package app.model;

/**
 * A row of MyDatabase's paired_pc_table: one paired computer.
 */
public class WelriMex {
    /**
     * Row key; getSerial returns this same value.
     */
    private final String id;
    private final String osId;
    private final String osName;
    private final String osVersion;
    private final String clientAppVersion;
    private final String pcName;
    private final String ip;
    private final String location;
    private final String smartphoneId;
    private final String smartphoneName;
    private final String smartphoneActivityTime;

    /**
     * The arguments must follow the field order above. All eleven are strings, so a swapped pair
     * still compiles and lands in the wrong field.
     */
    public WelriMex(String id, String osId, String osName, String osVersion, String clientAppVersion, String pcName, String ip, String location, String smartphoneId, String smartphoneName, String smartphoneActivityTime) {
        this.id = id;
        this.osId = osId;
        this.osName = osName;
        this.osVersion = osVersion;
        this.clientAppVersion = clientAppVersion;
        this.pcName = pcName;
        this.ip = ip;
        this.location = location;
        this.smartphoneId = smartphoneId;
        this.smartphoneName = smartphoneName;
        this.smartphoneActivityTime = smartphoneActivityTime;
    }

    public String getId() { return id; }
    public String getOsId() { return osId; }
    public String getOsName() { return osName; }
    public String getOsVersion() { return osVersion; }
    public String getClientAppVersion() { return clientAppVersion; }
    public String getPcName() { return pcName; }
    public String getIp() { return ip; }
    public String getLocation() { return location; }
    public String getSmartphoneId() { return smartphoneId; }
    public String getSmartphoneName() { return smartphoneName; }
    public String getSmartphoneActivityTime() { return smartphoneActivityTime; }

    // The same columns under the names the paired-device mapper reads.
    public String getSerial() { return id; }
    /**
     * getName returns clientAppVersion, getVersion returns pcName, getModel returns ip and
     * getAddress returns location.
     */
    public String getName() { return clientAppVersion; }
    public String getVersion() { return pcName; }
    public String getModel() { return ip; }
    public String getAddress() { return location; }
    public String getPhoneId() { return smartphoneId; }
    public String getPhoneName() { return smartphoneName; }
    public String getPhoneActivityTime() { return smartphoneActivityTime; }
}
