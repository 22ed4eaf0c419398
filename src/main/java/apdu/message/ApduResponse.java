package apdu.message;

import java.util.Arrays;

import protocol.UpdateType;

/**
 * A request on the custom channel (0xC0): a selector byte and its payload.
 */
public class ApduResponse {
    private final UpdateType status;
    private final byte[] payload;

    public ApduResponse(byte[] data) {
        this.status = data.length > 0 ? UpdateType.fromCode(data[0]) : null;
        this.payload = data.length > 0 ? Arrays.copyOfRange(data, 1, data.length) : new byte[0];
    }

    /** Null when the selector byte names no update. */
    public UpdateType getStatus() {
        return status;
    }

    public byte[] getPayload() {
        return payload;
    }
}
