/*
 * Splits a received message into a command code taken from its first byte and a payload of the
 * remaining bytes. For example, three bytes give a code and a two-byte payload. Null or empty
 * input uses code byte 0 with an empty payload.
 */
package app.payload;

import app.ctap.CtapCommandCode;

public class TypedPayload
{
    private CtapCommandCode type;
    private byte[] payload;

    public TypedPayload(byte[] bytes)
    {
        setBytes(bytes);
    }

    public CtapCommandCode getType()
    {
        return this.type;
    }

    public byte[] getPayload()
    {
        return this.payload;
    }

    public void setBytes(byte[] bytes)
    {
        if (bytes != null && bytes.length > 0) {
            this.type = CtapCommandCode.fromByte(bytes[0]);
            this.payload = new byte[bytes.length-1];
            System.arraycopy(bytes, 1, this.payload, 0, bytes.length -1);
        }
        else
        {
            this.type = CtapCommandCode.fromByte((byte)0);
            this.payload = new byte[0];
        }
    }

}
