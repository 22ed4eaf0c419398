/*
 * Finds PDF417 barcodes in a black-and-white matrix as eight corner points each: four around the
 * start guard column and four around the stop guard column. detect runs collectRows on the black
 * matrix. If nothing is found, it rotates the matrix 180 degrees in place with flipRows and tries
 * once more. collectRows calls findRowPoints, which runs findRowCorners with the start pattern and
 * then with the stop pattern. findRowCorners follows findGuardPattern matches row by row, and
 * findGuardPattern scores runs of pixels with patternMatchVariance.
 */
package barcode.pdf417.detect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import barcode.BitArray;
import barcode.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Pdf417Detector {
   /**
    * Relative widths of alternating runs, beginning with black; a run of pixels matches when its
    * widths are in these proportions at one or more pixels per unit.
    */
   private static final int[] START_PATTERN = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
   private static final int[] STOP_PATTERN = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};
   /**
    * Slots in the eight-point result for findRowCorners' top-left, top-right, bottom-left and
    * bottom-right corners: the start pattern fills 0, 4, 1, 5 and the stop pattern fills 6, 2, 7,
    * 3.
    */
   private static final int[] LEFT_INDICES = new int[]{0, 4, 1, 5};
   private static final int[] RIGHT_INDICES = new int[]{6, 2, 7, 3};

   private static void scatterPoints(ResultPoint[] points, ResultPoint[] adds, int[] indices) {
      for(int p = 0; p < indices.length; ++p) {
         points[indices[p]] = adds[p];
      }
   }

   /**
    * In multi mode, each barcode found moves the next search to its stop pattern's top-right
    * corner, or to the start pattern's top-right corner when no stop corner was set, so barcodes
    * side by side are collected left to right. When a search then fails, row jumps 5 past the
    * start bottom-left and stop bottom-right corners of every barcode collected so far, and column
    * returns to 0. A failure with nothing found in the current band ends the scan; in single mode
    * the first hit ends it.
    */
   private static List<ResultPoint[]> collectRows(boolean isMutlti, BitMatrix image) {
      int row = 0;
      int column = 0;
      // non-zero once a barcode was found in the current band of rows
      int previousRow = 0;
      List<ResultPoint[]> rowPoints = new ArrayList();

      while(row < image.getHeight()) {
         ResultPoint[] points = findRowPoints(image, row, column);
         if (points[0] == null && points[3] == null) {
            if (previousRow == 0) {
               break;
            }

            Iterator<ResultPoint[]> iterator = rowPoints.iterator();

            while(iterator.hasNext()) {
               ResultPoint[] puntos = iterator.next();
               if (puntos[1] != null) {
                  row = (int)Math.max((float)row, puntos[1].getY());
               }

               if (puntos[3] != null) {
                  row = Math.max(row, (int)puntos[3].getY());
               }
            }

            row += 5;
            column = 0;
            previousRow = 0;
         } else {
            rowPoints.add(points);
            if (isMutlti) {
               if (points[2] != null) {
                  column = (int)points[2].getX();
                  row = (int)points[2].getY();
               } else {
                  column = (int)points[4].getX();
                  row = (int)points[4].getY();
               }

               previousRow = 1;
            } else {
               break;
            }
         }
      }

      return rowPoints;
   }

   /**
    * The returned matrix is the one actually searched, which after the fallback is the rotated
    * one, so the corner points refer to that orientation. The list may be empty.
    */
   public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean isMutlti) throws NotFoundException {
      BitMatrix barcodeMatrix = image.getBlackMatrix();
      List<ResultPoint[]> rowPoints = collectRows(isMutlti, barcodeMatrix);
      if (rowPoints.isEmpty()) {
         flipRows(barcodeMatrix);
         rowPoints = collectRows(isMutlti, barcodeMatrix);
      }

      DetectionResult detectionResult = new DetectionResult(barcodeMatrix, rowPoints);
      return detectionResult;
   }

   /**
    * Returns {start x, end x} of the first window of pattern.length alternating runs whose
    * variance is below the limit, or null; runs start with black when whiteFirst is false. The
    * column first backs left over at most 3 black pixels so a match can begin at the start of a
    * black run. A full window that fails drops its first two runs and adds their widths to
    * patternStart, so the window still starts on the same colour. A window still open at the right
    * edge is scored once more and ends at width - 1.
    */
   private static int[] findGuardPattern(BitMatrix matrix, int column, int row, int width, boolean whiteFirst, int[] pattern, int[] counters) {
      Arrays.fill(counters, 0, counters.length, 0);
      int patternLength = pattern.length;

      // move left over black pixels, by at most 3 pixels
      int pixelDrift = 0;
      while(matrix.get(column, row) && column > 0 && pixelDrift++ < 3) {
         --column;
      }

      int counterPosition = 0;
      int patternStart = column;
      boolean isWhite = whiteFirst;

      for(int x = column; x < width; ++x) {
         boolean pixel = matrix.get(x, row);
         if (pixel ^ isWhite) {
            ++counters[counterPosition];
         } else {
            if (counterPosition == patternLength - 1) {
               if (patternMatchVariance(counters, pattern, 204) < 107) {
                  return new int[]{patternStart, x};
               }

               patternStart += counters[0] + counters[1];
               System.arraycopy(counters, 2, counters, 0, patternLength - 2);
               counters[patternLength - 2] = 0;
               counters[patternLength - 1] = 0;
               --counterPosition;
            } else {
               ++counterPosition;
            }

            counters[counterPosition] = 1;
            isWhite = !isWhite;
         }
      }

      return counterPosition != patternLength - 1 || patternMatchVariance(counters, pattern, 204) >= 107 ? null : new int[]{patternStart, width - 1};
   }

   /**
    * Tries every fifth row from startRow, then walks up to the topmost matching row. It then walks
    * down row by row while both ends stay within 5 pixels of the last match, allowing up to 26
    * misses in a row. All four corners are null unless the last matching row is at least 10 rows
    * below the top one.
    */
   private static ResultPoint[] findRowCorners(BitMatrix image, int height, int width, int startRow, int column, int[] pattern) {
      boolean found = false;
      ResultPoint[] result = new ResultPoint[4];
      int[] counters = new int[pattern.length];

      for(; startRow < height; startRow += 5) {
         int[] loc = findGuardPattern(image, column, startRow, width, false, pattern, counters);
         if (loc != null) {
            while(startRow > 0) {
               --startRow;
               int[] previousRowLoc = findGuardPattern(image, column, startRow, width, false, pattern, counters);
               if (previousRowLoc == null) {
                  ++startRow;
                  break;
               }

               loc = previousRowLoc;
            }

            result[0] = new ResultPoint((float)loc[0], (float)startRow);
            result[1] = new ResultPoint((float)loc[1], (float)startRow);
            found = true;
            break;
         }
      }

      int stopRow = startRow + 1;
      if (found) {
         int skippedRowCount = 0;
         int[] loc = new int[]{(int)result[0].getX(), (int)result[1].getX()};

         for(; stopRow < height; ++stopRow) {
            int[] previousRowLoc = findGuardPattern(image, loc[0], stopRow, width, false, pattern, counters);
            if (previousRowLoc != null && Math.abs(loc[0] - previousRowLoc[0]) < 5 && Math.abs(loc[1] - previousRowLoc[1]) < 5) {
               loc = previousRowLoc;
               skippedRowCount = 0;
            } else {
               if (skippedRowCount > 25) {
                  break;
               }

               ++skippedRowCount;
            }
         }

         // Steps back over the trailing misses and the final increment to the last matching row.
         // Example: a match at row 40 followed by 27 misses breaks at stopRow 67 with
         // skippedRowCount 26, and 67 - 27 = 40.
         stopRow -= skippedRowCount + 1;
         result[2] = new ResultPoint((float)loc[0], (float)stopRow);
         result[3] = new ResultPoint((float)loc[1], (float)stopRow);
      }

      if (stopRow - startRow < 10) {
         for(int i = 0; i < 4; ++i) {
            result[i] = null;
         }
      }

      return result;
   }

   private static ResultPoint[] findRowPoints(BitMatrix matrix, int row, int column) {
      int height = matrix.getHeight();
      int width = matrix.getWidth();
      ResultPoint[] result = new ResultPoint[8];
      scatterPoints(result, findRowCorners(matrix, height, width, row, column, START_PATTERN), LEFT_INDICES);
      if (result[4] != null) {
         column = (int)result[4].getX();
         row = (int)result[4].getY();
      }

      scatterPoints(result, findRowCorners(matrix, height, width, row, column, STOP_PATTERN), RIGHT_INDICES);
      return result;
   }

   static BitArray reverseBits(BitArray bits, BitArray reversed) {
      reversed.clear();

      for(int size = bits.getSize(); size > 0; --size) {
         if (bits.get(size - 1)) {
            reversed.set(bits.getSize() - size);
         }
      }

      return reversed;
   }

   /**
    * Scales the pattern to the runs' total width, sums each run's deviation in 1/256 pixel and
    * divides by the total. Example: runs {17,2,2,2,2,2,2,5} against START_PATTERN give scale 512
    * and two deviations of 256, so 512 / 34 = 15. Fewer pixels than pattern units, or any single
    * run beyond the scaled per-run limit, returns Integer.MAX_VALUE.
    */
   private static int patternMatchVariance(int[] counters, int[] pattern, int maxIndividualVariance) {
      int total = 0;
      int patternLength = 0;

      int scaledVariance;
      for(scaledVariance = 0; scaledVariance < counters.length; ++scaledVariance) {
         total += counters[scaledVariance];
         patternLength += pattern[scaledVariance];
      }

      int totalVariance;
      if (total < patternLength) {
         totalVariance = Integer.MAX_VALUE;
         return totalVariance;
      } else {
         scaledVariance = (total << 8) / patternLength;
         maxIndividualVariance = maxIndividualVariance * scaledVariance >> 8;
         totalVariance = 0;

         for(int i = 0; i < counters.length; ++i) {
            int counter = counters[i] << 8;
            int scaledPattern = pattern[i] * scaledVariance;
            int variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
               return Integer.MAX_VALUE;
            }

            totalVariance += variance;
         }

         return totalVariance / total;
      }
   }

   /**
    * Swapping row i with row height-1-i, each mirrored, rotates the image 180 degrees. With odd
    * heights, (height+1)>>1 passes reach the middle row, which is only mirrored.
    */
   static void flipRows(BitMatrix matrix) {
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      BitArray first = new BitArray(width);
      BitArray second = new BitArray(width);
      BitArray temp = new BitArray(width);

      for(int i = 0; i < height + 1 >> 1; ++i) {
         first = matrix.getRow(i, first);
         second = matrix.getRow(height - 1 - i, second);
         matrix.setRow(i, reverseBits(second, temp));
         matrix.setRow(height - 1 - i, reverseBits(first, temp));
      }

   }
}
