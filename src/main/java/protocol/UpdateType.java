/*
 * Update kinds, each keyed by a one-byte code.
 */
package protocol;

public enum UpdateType {
    UPDATE_LOGIN_GESTURE_STATUS((byte) 0x01),
    UPDATE_TAP_CONFIRMATION_STATUS((byte) 0x02),
    UPDATE_INFO_STATUS((byte) 0x03);

    private final byte code;

    UpdateType(byte code) {
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns null, not an exception, for a byte
     * matching none of them, so callers must check the result.
     */
    public static UpdateType fromCode(byte code) {
        for (UpdateType type : UpdateType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
