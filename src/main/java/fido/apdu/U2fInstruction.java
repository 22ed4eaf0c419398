/*
 * Maps one U2F instruction byte to one of three instructions by scanning the constants in order.
 */
package fido.apdu;

/**
 * enum with allowed instructions for U2F-messages
 */
public enum U2fInstruction {
    U2F_REGISTRATION((byte) 0x01),
    U2F_AUTHENTICATE((byte) 0x02),
    U2F_VERSION((byte) 0x03);

    private final byte value;

    U2fInstruction(byte value) {
        this.value = value;
    }

    /**
     * Returns null for any byte that matches no constant, so callers must check for null; for
     * example 0x02 gives U2F_AUTHENTICATE and 0x04 gives null.
     */
    public static U2fInstruction fromCode(byte byteCode) {
        for (U2fInstruction instruction : U2fInstruction.values()) {
            if (instruction.value == byteCode) {
                return instruction;
            }
        }
        return null;
    }
}
