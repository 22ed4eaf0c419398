/*
 * Decodes PDF417 barcodes from a binary bitmap using ZXing types. decodeAll runs detection over
 * the image, decodes each detected point set using codeword width bounds computed from its points,
 * and wraps each outcome in a Result tagged PDF_417 along with its metadata. The entry point a
 * calls decodeAll with multiple false and returns the first Result; the reader holds no state
 * between calls.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import barcode.e_2;

public final class Pdf417Reader implements i_2 {

    private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws NotFoundException, FormatException, ChecksumException {
        List result = new ArrayList<>();
        y7.b_2 detectionResult = y7.a_2.c(image, hints, multiple);
        for (ResultPoint[] points : detectionResult.b()) {
            e_2 decoderResult = w7.j_2.i(detectionResult.a(), points[4], points[5], points[6], points[7], minCodewordWidth(points), maxCodewordWidth(points));
            Result result2 = new Result(decoderResult.e(), decoderResult.d(), points, BarcodeFormat.PDF_417);
            result2.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.b());
            // The extra metadata is attached only when the decoder supplies it.
            v7.c_2 pdf417ResultMetadata = (v7.c_2) decoderResult.c();
            if (pdf417ResultMetadata != null) {
                result2.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            result.add(result2);
        }
        return (Result[]) result.toArray(new Result[result.size()]);
    }

    private static int maxCodewordWidth(ResultPoint[] points) {
        // Each candidate is a distance between two points. The pairs with indices 6,2 and 7,3 are
        // scaled by 17/18 using integer division; for example, 36 becomes 34 and 35 becomes 33.
        return Math.max(Math.max(columnDistance(points[0], points[4]), (columnDistance(points[6], points[2]) * 17) / 18), Math.max(columnDistance(points[1], points[5]), (columnDistance(points[7], points[3]) * 17) / 18));
    }

    private static int columnDistance(ResultPoint firstPoint, ResultPoint lastPoint) {
        if (firstPoint == null || lastPoint == null) {
            return 0;
        }
        // The distance is the absolute difference of the two c() values, truncated to int; for
        // example, 10.7 and 3.2 give 7.
        return (int) Math.abs(firstPoint.c() - lastPoint.c());
    }

    private static int minCodewordWidth(ResultPoint[] points) {
        // Mirrors maxCodewordWidth but takes the minimum, and a missing point gives
        // Integer.MAX_VALUE instead of 0, so an unscaled pair with a missing point never becomes
        // the minimum.
        return Math.min(Math.min(columnDistanceOrMax(points[0], points[4]), (columnDistanceOrMax(points[6], points[2]) * 17) / 18), Math.min(columnDistanceOrMax(points[1], points[5]), (columnDistanceOrMax(points[7], points[3]) * 17) / 18));
    }

    private static int columnDistanceOrMax(ResultPoint firstPoint, ResultPoint lastPoint) {
        if (firstPoint == null || lastPoint == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(firstPoint.c() - lastPoint.c());
    }

    @Override
    public Result a(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        Result[] results = decodeAll(image, hints, false);
        // No results, or a null first entry, becomes ZXing's shared NotFoundException.
        if (results == null ||
                results.length == 0 ||
                results[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return results[0];
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

}
