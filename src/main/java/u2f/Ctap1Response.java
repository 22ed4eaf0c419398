/*
 * Builds a U2F reply's bytes. toBytes copies the payload and appends the status word, high byte
 * first, so status 0x6A80 after payload {1,2} gives {1,2,0x6A,0x80}.
 */
package u2f;

import api.ResponseStatus;

import fido.apdu.StatusWord;

/**
 * A U2F response APDU: the payload followed by the two status word bytes, big-endian.
 */
public class Ctap1Response implements ResponseStatus {
    private final StatusWord status;
    private final byte[] payload;

    public Ctap1Response(StatusWord status) {
        this(status, null);
    }

    public Ctap1Response(StatusWord status, byte[] payload) {
        this.status = status;
        // A null payload becomes an empty one, so toBytes gives only the two status bytes.
        this.payload = payload == null ? new byte[0] : payload;
    }

    @Override
    public int getType() {
        // Keeps only the low 16 bits, so a code that arrives sign-extended and negative becomes
        // positive.
        return status.getCode() & 0xFFFF;
    }

    @Override
    public int getCode() {
        return getType();
    }

    @Override
    public byte[] toBytes() {
        byte[] buffer = new byte[payload.length + 2];
        System.arraycopy(payload, 0, buffer, 0, payload.length);
        buffer[payload.length] = (byte) (status.getCode() >> 8);
        buffer[payload.length + 1] = (byte) status.getCode();
        return buffer;
    }
}
