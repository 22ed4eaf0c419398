/*
 * Holds one decoded pair's value, the start and end array it was given, and two result points on
 * row y at x1 and x2.
 */
package app.barcode.rss;

import com.google.zxing.ResultPoint;

public final class ExpandedPair {

  private final int value;
  private final int[] startEnd;
  private final ResultPoint[] resultPoints;

  public ExpandedPair(int value, int[] startEnd, int x1, int x2, int y) {
    this.value = value;
    this.startEnd = startEnd;
    this.resultPoints = new ResultPoint[] {new ResultPoint(x1, y), new ResultPoint(x2, y)};
  }

  public ResultPoint[] getResultPoints() {
    return resultPoints;
  }

  public int[] getStartEnd() {
    return startEnd;
  }

  public int getValue() {
    return value;
  }

  /**
   * Equality and hash use only value, so pairs found at different positions with the same value
   * count as equal, for example in a HashSet.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ExpandedPair)) {
      return false;
    } else {
      ExpandedPair that = (ExpandedPair) o;
      return value == that.value;
    }
  }

  @Override
  public int hashCode() {
    return value;
  }

}
