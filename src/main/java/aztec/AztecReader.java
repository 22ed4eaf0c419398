/*
 * Implements the ZXing Reader contract for Aztec symbols. It builds one AztecDetector from
 * image.a() and runs detection plus decoding with the flag false. If that yields no decoder
 * result, it tries once more with the flag true. The decoded output and points are then packaged
 * into a Result with optional metadata. No state is kept between calls, so calls need no
 * particular order.
 */
package aztec;

import barcode.DecoderResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import decoder.AztecDecoder;
import detector.AztecDetector;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException {

        AztecDetectorResult detectorResult;
        NotFoundException nfe;
        FormatException fe;
        ResultPoint[] points = null;
        DecoderResult decoderResult = null;

        Result result = null;

        // Detect
        AztecDetector detector = new AztecDetector(image.a());

        // First pass: detection and decoding share one try, so a failure in either stage is
        // remembered and decoderResult stays null.
        try {
            detectorResult = detector.detect(false);
            points = detectorResult.b();
            decoderResult = new AztecDecoder().decode(detectorResult);
            nfe = null;
            fe = null;
        } catch (NotFoundException ignored) {
            nfe = ignored;
            fe = null;
        } catch (FormatException ignored) {
            nfe = null;
            fe = ignored;
        }

        // If nothing was decoded, detect again with the flag set
        if (decoderResult == null) {
            // The second pass reuses the same detector. If it also fails, the first pass's
            // exception is rethrown in preference, so the caller sees the original cause. The new
            // exception surfaces only when the first pass threw nothing.
            try{
                detectorResult = detector.detect(true);
                points = detectorResult.b();
                decoderResult = new AztecDecoder().decode(detectorResult);
            } catch(NotFoundException ignored1){
                if(nfe != null){
                    throw nfe;
                }
                if(fe != null){
                    throw fe;
                }
                throw ignored1;
            } catch(FormatException ignored1){
                if(nfe != null){
                    throw nfe;
                }
                if(fe != null){
                    throw fe;
                }
                throw ignored1;
            }
        }


        // Each point from the successful pass is reported to a caller-supplied callback; null
        // hints or no callback skip this step.
        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        result = new Result(decoderResult.e(), decoderResult.d(), points, BarcodeFormat.AZTEC);

        // Metadata is attached only when the decoder supplied it; a null value leaves that key
        // absent.
        List<byte[]> byteSegments = decoderResult.a();

        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }
}
