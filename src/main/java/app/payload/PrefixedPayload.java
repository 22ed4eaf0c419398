/*
 * Builds a response as one status byte from the CTAP error code, followed by the payload bytes; a
 * null payload becomes empty. For example, a two-byte payload yields three bytes with the code
 * first.
 */
package app.payload;

import api.ResponseStatus;

import fido.ctap2.errors.CtapErrorCode;

public class PrefixedPayload implements ResponseStatus
{
    private CtapErrorCode type;
    private byte[] payload;

    public PrefixedPayload(CtapErrorCode type)
    {
        this(type, null);
    }

    @Override
    public int getType()
    {
        return this.type.getCode();
    }

    @Override
    public byte[] toBytes()
    {
        byte[] buffer = new byte[payload.length + 1];
        buffer[0] = this.type.getCode();
        System.arraycopy(this.payload, 0, buffer, 1, this.payload.length);
        return buffer;
    }

    public PrefixedPayload(CtapErrorCode type, byte[] payload)
    {
        this.type = type;
        this.payload = payload == null ? new byte[0] : payload;
    }
}
