/*
 * Maps transport constants to lowercase string codes. fromValue scans them in declaration order
 * and returns the exact, case-sensitive match, or null for an unknown code such as "USB".
 */
package webauthn;

public enum Transport {
    USB("usb"),
    NFC("nfc"),
    BLE("ble"),
    INTERNAL("internal");

    private final String value;

    Transport(String value) {
        this.value = value;
    }

    public static Transport fromValue(String value) {
        for (Transport transport : values()) {
            if (transport.value.equals(value)) {
                return transport;
            }
        }

        return null;
    }

    public String getValue() {
        return value;
    }
}
