/*
 * Holds, in final fields, the bit matrix that was searched and the list of point arrays found in
 * it, one array per detected barcode.
 */
package barcode.pdf417.detect;

import com.google.zxing.ResultPoint;

import barcode.BitMatrix;

import java.util.List;

public final class DetectionResult {
   private final BitMatrix matrix;
   private final List<ResultPoint[]> points;

   public DetectionResult(BitMatrix matrix, List<ResultPoint[]> points) {
      this.matrix = matrix;
      this.points = points;
   }

   public BitMatrix getMatrix() {
      return this.matrix;
   }

   public List<ResultPoint[]> getPoints() {
      return this.points;
   }
}
