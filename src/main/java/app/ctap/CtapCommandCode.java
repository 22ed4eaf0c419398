package app.ctap;

/**
 * CTAP2 authenticator command bytes (the first byte of a CTAP2 message).
 */
public enum CtapCommandCode {
    AUTHENTICATOR_MAKE_CREDENTIAL((byte) 0x01),
    AUTHENTICATOR_GET_ASSERTION((byte) 0x02),
    AUTHENTICATOR_GET_INFO((byte) 0x04),
    AUTHENTICATOR_CLIENT_PIN((byte) 0x06),
    AUTHENTICATOR_RESET((byte) 0x07),
    AUTHENTICATOR_GET_NEXT_ASSERTION((byte) 0x08);

    private final byte code;

    CtapCommandCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /** Null for a byte that names no command. */
    public static CtapCommandCode fromByte(byte code) {
        for (CtapCommandCode command : values()) {
            if (command.code == code) {
                return command;
            }
        }
        return null;
    }
}
