/*
 * Named single-byte status codes that getCode returns; as signed Java bytes, 0xF1 and 0xF2 read as
 * -15 and -14.
 */
package protocol;

public enum CustomErrorCode {
    CUSTOM_ERR_SUCCESS((byte) 0),

    CUSTOM_ERR_OTHER((byte) 1),

    CUSTOM_ERR_KEEPALIVE_PROCESSING((byte) 0xF1),

    CUSTOM_ERR_KEEPALIVE_UP_NEEDED((byte) 0xF2);

    private final byte code;

    CustomErrorCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
