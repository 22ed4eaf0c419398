/*
 * Checks that HexUtils turns bytes into hex and back, reads odd-length hex and returns an empty
 * array for non-hex input. It also checks that ByteUtils reads back a negative two-byte value and
 * that shortToBytes matches intToBytes with a length of 2.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexByteUtilsTest {

    @Test
    public void hexAndShortValuesRoundTripAndBadHexTakesTheErrorPath() {
        byte[] bytes = {0x00, 0x0A, (byte) 0xFF, 0x7F};
        assertArrayEquals(bytes, HexUtils.hexToBytes(HexUtils.bytesToHex(bytes)));
        // An odd-length string reads as if a leading zero nibble were there.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xBC}, HexUtils.hexToBytes("abc"));
        assertArrayEquals(new byte[0], HexUtils.hexToBytes("zz"));

        // Getting -256 back from two bytes shows that bytesToInt treats the top bit of the bytes
        // as the sign.
        assertEquals(-256, ByteUtils.bytesToInt(ByteUtils.intToBytes(-256, 2)));
        assertArrayEquals(ByteUtils.intToBytes(0x1234, 2), ByteUtils.shortToBytes(0x1234));
    }
}
