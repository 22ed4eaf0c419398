package u2f;

import java.util.Arrays;

import fido.apdu.U2fInstruction;

/**
 * A U2F request APDU: CLA INS P1 P2, then the data with a short (1 byte) or extended (00 + 2 bytes)
 * length. A trailing Le is ignored.
 */
public class Ctap1Request {
    private final byte ins;
    private final byte p1;
    private final byte p2;
    private final byte[] data;

    public Ctap1Request(byte[] apdu) {
        byte[] header = Arrays.copyOf(apdu, Math.max(apdu.length, 4));
        this.ins = header[1];
        this.p1 = header[2];
        this.p2 = header[3];
        int offset;
        int length;
        if (apdu.length <= 5) {
            offset = apdu.length;
            length = 0;
        } else if (apdu[4] == 0 && apdu.length >= 7) {
            offset = 7;
            length = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
        } else {
            offset = 5;
            length = apdu[4] & 0xFF;
        }
        this.data = Arrays.copyOfRange(apdu, offset, Math.min(apdu.length, offset + length));
    }

    /** Null for an instruction U2F does not define. */
    public U2fInstruction getCommand() {
        return U2fInstruction.fromCode(ins);
    }

    public byte getP1() {
        return p1;
    }

    public byte getP2() {
        return p2;
    }

    public byte[] getData() {
        return data;
    }
}
