package fido.apdu;

/**
 * enum with all control modes of a U2F request.
 */
public enum ControlMode {
    CONTROL_CHECK_ONLY((byte) 0x07),
    CONTROL_ENFORCE_USER_PRESENCE_AND_SIGN((byte) 0x03),
    CONTROL_DONT_ENFORCE_USER_PRESENCE_AND_SIGN((byte) 0x08);

    private final byte value;

    ControlMode(byte value) {
        this.value = value;
    }

    /*
        Returns the corresponding ControlMode to a given byte, or null if none matches
     */
    public static ControlMode fromCode(byte code) {
        // This is a linear scan over the modes. An unknown byte yields null, so callers must check
        // before use.
        for (ControlMode controlMode : ControlMode.values()) {
            if (controlMode.value == code) {
                return controlMode;
            }
        }
        return null;
    }
}
