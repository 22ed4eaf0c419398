/*
 * Serializes a custom-channel reply as one status byte followed by its payload; a null payload
 * becomes empty, so toBytes always yields at least one byte.
 */
package apdu.message;

import api.ResponseStatus;

import protocol.CustomErrorCode;

/**
 * A reply on the custom channel (0xC0): the status byte followed by the payload.
 */
public class ApduCommand implements ResponseStatus {
    private final CustomErrorCode status;
    private final byte[] payload;

    public ApduCommand(CustomErrorCode status) {
        this(status, null);
    }

    public ApduCommand(CustomErrorCode status, byte[] payload) {
        this.status = status;
        // A non-null array is kept as given, not copied.
        this.payload = payload == null ? new byte[0] : payload;
    }

    @Override
    public int getType() {
        return status.getCode();
    }

    @Override
    public byte[] toBytes() {
        byte[] buffer = new byte[payload.length + 1];
        // Example: status code 0x01 with payload {0xAA, 0xBB} gives {0x01, 0xAA, 0xBB}.
        buffer[0] = status.getCode();
        System.arraycopy(payload, 0, buffer, 1, payload.length);
        return buffer;
    }
}
