/*
 * Encodes a long as eight big-endian bytes in one shared buffer, returning that same array on
 * every call.
 */
package app.util;

import java.nio.ByteBuffer;

public class LongBytes {

  private static ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);

  public static byte[] toBytes(long x) {
    buffer.putLong(0, x);
    return buffer.array();
  }

}
