/*
 * Base for RSS barcode row readers. It owns counter and rounding-error arrays that subclasses
 * fetch through the getters and fill while decoding, and it reuses these arrays across calls
 * rather than reallocating them. Its static helpers sum counters, nudge one count up or down by
 * its rounding error, check a finder pattern's proportions, and match counters against candidate
 * patterns.
 */
package app.barcode.rss;

import com.google.zxing.NotFoundException;

import reader.RowReader;

public abstract class AbstractRssReader extends RowReader {
  private final int[] counts = new int[4];
  private final int[] allCounts = new int[8];
  private final float[] oddRoundingErrors = new float[4];
  private final float[] evenRoundingErrors = new float[4];
  /**
   * Each of these is half the length of allCounts, so four entries for odd elements and four for
   * even.
   */
  private final int[] oddCounts = new int[allCounts.length / 2];
  private final int[] evenCounts = new int[allCounts.length / 2];

  protected AbstractRssReader() {
  }

  protected final int[] getDecodeFinderCounters() {
    return counts;
  }

  protected final int[] getDataCharacterCounters() {
    return allCounts;
  }

  protected final float[] getOddRoundingErrors() {
    return oddRoundingErrors;
  }

  protected final float[] getEvenRoundingErrors() {
    return evenRoundingErrors;
  }

  protected final int[] getOddCounts() {
    return oddCounts;
  }

  protected final int[] getEvenCounts() {
    return evenCounts;
  }

  protected static int sum(int[] counters) {
    int count = 0;
    for (int counter : counters) {
      count += counter;
    }
    return count;
  }

  /**
   * Decrements the count whose error is smallest; on a tie the lowest index wins. Example: errors
   * {0.2, -0.1, -0.1} decrement list[1]. Only the first list.length entries of errors are
   * examined.
   */
  protected static void decrementMinIndex(int[] list, float[] errors) {

    int minIndex = 0;

    float minError = errors[0];
    for (int i = 1; i < list.length; i++) {
      if (errors[i] < minError) {
        minError = errors[i];
        minIndex = i;
      }
    }

    list[minIndex]--;
  }

  /**
   * Mirror of decrementMinIndex: increments the count with the largest error, taking the lowest
   * index on ties.
   */
  protected static void incrementMaxIndex(int[] list, float[] errors) {

    int maxIndex = 0;

    float maxError = errors[0];
    for (int i = 1; i < list.length; i++) {
      if (errors[i] > maxError) {
        maxError = errors[i];
        maxIndex = i;
      }
    }

    list[maxIndex]++;
  }

  /**
   * Accepts four counters when the first two make up a bounded share of the total and the largest
   * is under ten times the smallest. Example: {8,3,1,1} gives 11/13 ≈ 0.846, which is inside the
   * bounds, and 8 < 10, so the result is true. An all-zero array gives NaN, which fails both
   * comparisons and returns false.
   */
  protected static boolean isValidPattern(int[] counters) {
    int firstTwoSum = counters[0] + counters[1];
    int sum = firstTwoSum + counters[2] + counters[3];
    float f2 = (float) firstTwoSum / sum;
    if (f2 >= 0.79166669f && f2 <= 0.89285713f) {
      int minValue = Integer.MAX_VALUE;
      int maxValue = Integer.MIN_VALUE;
      for (int counter : counters) {
        if (counter > maxValue) {
          maxValue = counter;
        }
        if (counter < minValue) {
          minValue = counter;
        }
      }
      return maxValue < 10 * minValue;
    }
    return false;
  }

  /**
   * Returns the index of the first candidate whose variance against scannedValue is under 51,
   * using 115 as the per-element limit. The first match wins even if a later candidate is closer,
   * and no match throws NotFoundException.
   */
  protected static int findBestPattern(int[] scannedValue, int[][] oldValue)
      throws NotFoundException {
    for (int i = 0; i < oldValue.length; i++) {
      int[] startPattern = oldValue[i];
      int maxIndividualVariance = 115;
      int error = RowReader.matchVariance(scannedValue, startPattern,
          maxIndividualVariance);
      if (error < 51) {
        return i;
      }
    }

    throw NotFoundException.getNotFoundInstance();
  }

}
