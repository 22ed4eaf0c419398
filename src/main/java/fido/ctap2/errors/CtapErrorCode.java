/*
 * Gives each CTAP2 status this code can report its reply byte. getCode returns that byte for
 * writing into a reply, and getValue returns it as an int from 0 to 255 for comparing or printing.
 */
package fido.ctap2.errors;

/**
 * CTAP2 status codes (the first byte of every CTAP2 reply). The VANCOKEY_ codes lie in the
 * vendor range 0xF0..0xFF.
 */
public enum CtapErrorCode {
    CTAP1_ERR_SUCCESS((byte) 0x00),
    CTAP1_ERR_INVALID_COMMAND((byte) 0x01),
    CTAP2_ERR_CBOR_UNEXPECTED_TYPE((byte) 0x11),
    CTAP2_ERR_INVALID_CBOR((byte) 0x12),
    CTAP2_ERR_MISSING_PARAMETER((byte) 0x14),
    CTAP2_ERR_CREDENTIAL_EXCLUDED((byte) 0x19),
    CTAP2_ERR_PROCESSING((byte) 0x21),
    CTAP2_ERR_INVALID_CREDENTIAL((byte) 0x22),
    CTAP2_ERR_UNSUPPORTED_ALGORITHM((byte) 0x26),
    CTAP2_ERR_OPERATION_DENIED((byte) 0x27),
    CTAP2_ERR_NO_CREDENTIALS((byte) 0x2E),
    CTAP2_ERR_NOT_ALLOWED((byte) 0x30),
    CTAP2_ERR_PIN_INVALID((byte) 0x31),
    CTAP2_ERR_PIN_BLOCKED((byte) 0x32),
    CTAP2_ERR_PIN_AUTH_INVALID((byte) 0x33),
    CTAP2_ERR_PIN_AUTH_BLOCKED((byte) 0x34),
    CTAP2_ERR_PIN_NOT_SET((byte) 0x35),
    CTAP2_ERR_PIN_REQUIRED((byte) 0x36),
    CTAP2_ERR_PIN_POLICY_VIOLATION((byte) 0x37),
    CTAP2_ERR_ACTION_TIMEOUT((byte) 0x3A),
    VANCOKEY_ERR_KEEPALIVE_PROCESSING((byte) 0xF1),
    VANCOKEY_ERR_KEEPALIVE_UP_NEEDED((byte) 0xF2),
    VANCOKEY_ERR_USER_VERIFICATION_NOT_APPLICABLE((byte) 0xF3),
    VANCOKEY_ERR_USER_NOT_AUTHORIZED((byte) 0xF4);

    /**
     * The byte is stored signed, because Java bytes run from -128 to 127. So every code from 0x80
     * up, including the 0xF1..0xF4 entries, holds a negative value here.
     */
    private final byte code;

    CtapErrorCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /** The code as an unsigned value, 0..255. */
    public int getValue() {
        // The mask undoes sign extension. For example, 0xF1 is stored as -15 and comes back as
        // 241, where a plain widening would give -15.
        return code & 0xFF;
    }
}
