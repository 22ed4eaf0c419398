/*
 * Converts between hex strings and byte arrays, returning empty results when an exception is
 * caught.
 */
package app.util;

import java.math.BigInteger;

public class HexUtils {
  public static byte[] hexToBytes(String hex1) {

    try {
      // The "10" prefix keeps leading zero bytes; its byte is dropped below.
      BigInteger bi2 = new BigInteger("10" + hex1, 16);
      // For "00ff" the value 0x1000ff gives {0x10, 0x00, 0xff}, and the copy keeps {0x00, 0xff}.
      byte[] array = bi2.toByteArray();
      byte[] realArray = new byte[array.length - 1];
      System.arraycopy(array, 1, realArray, 0, array.length - 1);
      return realArray;
    } catch (Exception e) {
      e.printStackTrace();
      // Text that is not hex, such as "zz", ends here with an empty array.
      return new byte[0];
    }
  }

  public static String byteToHex(byte b) {

    try {
      // Always two lowercase digits: (byte) -1 becomes "ff".
      return String.format("%02X", b).toLowerCase();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  public static String bytesToHex(byte[] bb) {
    try {
      StringBuilder hex = new StringBuilder();
      // A null array throws inside the try and yields an empty string.
      for (int i = 0; i < bb.length; i++) {
        hex.append(String.format("%02X", bb[i]));
      }
      return hex.toString().toLowerCase();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }
}
