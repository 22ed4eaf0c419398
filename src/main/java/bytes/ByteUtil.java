package bytes;

import com.google.common.primitives.Bytes;

/**
 * Byte-array helpers of the FIDO messages.
 */
public class ByteUtil {
    public static byte[] concat(byte[]... arrays) {
        return Bytes.concat(arrays);
    }
}
