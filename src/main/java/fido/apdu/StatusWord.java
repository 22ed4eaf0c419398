package fido.apdu;

/*
    enum with different StatusWord
    Defines the possible SW1SW2 values which U2F uses to
    record the processing status of APDU commands to the U2F token.
 */
public enum StatusWord {
    /**
     * 0x9000 (36864) exceeds Short.MAX_VALUE, so the cast stores -28672. Compare codes as shorts
     * via getCode(), not against the int literal.
     */
    SW_NO_ERROR((short) 0x9000),
    SW_CONDITIONS_NOT_SATISFIED((short) 0x6985),
    SW_WRONG_DATA((short) 0x6A80),
    SW_WRONG_LENGTH((short) 0x6700),
    SW_CLA_NOT_SUPPORTED((short) 0x6E00),
    SW_INS_NOT_SUPPORTED((short) 0x6D00),
    SW_COMMAND_TIMEOUT((short) 0x6401),
    SW_RECEIVE_TIMEOUT((short) 0x6600),
    SW_COMMAND_NOT_ACCEPTED((short) 0x6901),
    SW_DATA_BLOCKED((short) 0x6984),
    SW_COMMAND_NOT_ALLOWED((short) 0x6986),
    SW_WRONG_PARAMETER((short) 0x6B00),
    SW_COMMAND_ABORTED((short) 0x6F00),
    /**
     * These two keepalive codes lie outside the 0x6xxx and 0x9000 values above, at 241 and 242.
     */
    VANCOKEY_SW_KEEPALIVE_PROCESSING((short) 0x00F1),
    VANCOKEY_SW_KEEPALIVE_UP_NEEDED((short) 0x00F2);
    private final short value;

    StatusWord(short value) {
        this.value = value;
    }

    /**
     * Returning the status word value
     *
     * @return Returning the {@link #value}
     */
    public short getCode() {
        return this.value;
    }
}
