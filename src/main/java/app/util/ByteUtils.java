/*
 * Converts between ints and big-endian arrays of two or more bytes.
 */
package app.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtils {
  public static int bytesToInt(byte[] bb) {
    if (bb == null || bb.length == 0) {
      return 0;
    }
    if (bb.length == 1) {
      return bb[0];
    }
    // Reads only the first two bytes big-endian, the first sign-extended: {0x01, 0x02} gives 258.
    return ((bb[0] << 8) | (bb[1] & 0xFF));
  }

  public static byte[] intToBytes(int i, int length) {

    ByteBuffer bb = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
    // Below length 4 only the low 16 bits are written; intToBytes(258, 2) gives {0x01, 0x02}.
    if (length < 4) {
      bb.putShort((short) i);
    } else {
      bb.putInt(i);
    }
    return bb.array();
  }

  public static byte[] shortToBytes(int number) {
    byte byte1 = (byte) (number >> 8);
    byte byte2 = (byte) (number);
    return new byte[]{byte1, byte2};
  }
}
