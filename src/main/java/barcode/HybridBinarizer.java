/*
 * Turns a luminance image into a black-and-white BitMatrix by local thresholding. getBlackMatrix
 * splits the image into 8x8 blocks. computeBlackPoints derives one black point per block from the
 * block's pixels and from its upper and left neighbours. calculateBlockThresholds averages a 5x5
 * window of those points for each block and passes the result to fillBlockBits, which sets each
 * pixel at or below it. The finished matrix is cached on the instance, so only the first call does
 * the work.
 */
package barcode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;

import java.lang.reflect.Array;

/**
 * This class implements a local thresholding algorithm: a black point is computed for every
 * 8x8 block, and each block is thresholded against the average of the surrounding 5x5 blocks.
 * <p/>
 * This class extends GlobalHistogramBinarizer and falls back to it for images that are too small.
 *
 * @see GlobalHistogramBinarizer
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {

    /**
     * Cached result: null until the first getBlackMatrix call, then returned as the same object to
     * every later caller.
     */
    private BitMatrix matrix;

    public HybridBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * Calculates the final BitMatrix once for all requests.
     */
    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (matrix != null) {
            return matrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        // The 40-pixel minimum guarantees at least 5 blocks per axis (40 >> 3 = 5), which the 5x5
        // window in calculateBlockThresholds needs.
        if (width >= 40 && height >= 40) {
            byte[] luminances = source.getMatrix();
            // Block counts round up. A width of 50 gives 50 >> 3 = 6, plus one block for the 2
            // leftover columns, so 7 blocks.
            int subWidth = width >> 3;
            if ((width & 0x07) != 0) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & 0x07) != 0) {
                subHeight++;
            }
            int[][] blackPoints = computeBlackPoints(luminances, subWidth, subHeight, width, height);

            BitMatrix newMatrix = new BitMatrix(width, height);
            calculateBlockThresholds(luminances, subWidth, subHeight, width, height, blackPoints, newMatrix);
            matrix = newMatrix;
        } else {
            // If the image is too small, fall back to the global histogram approach.
            matrix = super.getBlackMatrix();
        }
        return matrix;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        // Each new source gets its own instance, so a cached matrix is never shared between
        // images.
        return new HybridBinarizer(source);
    }

    private static void calculateBlockThresholds(
            byte[] luminances, int subWidth, int subHeight, int width, int height, int[][] blackPoints, BitMatrix bitMatrix) {
        for (int y = 0; y < subHeight; y++) {
            int yOffset = y << 3;
            int maxYOffset = height - 8;
            // The last block in a row or column is pulled back to start at height - 8 or width -
            // 8, so it overlaps its neighbour instead of reading past the image. With width 50,
            // the seventh block starts at 42, not 48.
            if (yOffset > maxYOffset) {
                yOffset = maxYOffset;
            }
            for (int x = 0; x < subWidth; x++) {
                int xOffset = x << 3;
                int maxXOffset = width - 8;
                if (xOffset > maxXOffset) {
                    xOffset = maxXOffset;
                }
                // Clamping the centre keeps the window inside the grid, so edge blocks use the
                // window of the nearest interior block. For x = 0, the window covers block columns
                // 0–4.
                int left = clamp(x, 2, subWidth - 3);
                int top = clamp(y, 2, subHeight - 3);
                int sum = 0;
                // average of the black points of the 5x5 blocks around this one
                for (int dy = -2; dy <= 2; dy++) {
                    int[] blackRow = blackPoints[top + dy];
                    sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
                }
                // Integer division: the mean of the 25 black points becomes this block's
                // threshold.
                fillBlockBits(luminances, xOffset, yOffset, sum / 25, width, bitMatrix);
            }
        }
    }

    private static int[][] computeBlackPoints(byte[] luminances, int subWidth, int subHeight, int width, int height) {
        // Filled row by row, left to right, so the upper and left neighbours read below have
        // always been computed already.
        int[][] blackPoints = (int[][]) Array.newInstance(int.class, subHeight, subWidth);
        int y = 0;
        while (y < subHeight) {
            int yOffset = y << 3;
            int maxYOffset = height - 8;
            if (yOffset > maxYOffset) {
                yOffset = maxYOffset;
            }
            for (int x = 0; x < subWidth; x++) {
                int blockX = x << 3;
                int maxXOffset = width - 8;
                // Uses the same clamping as calculateBlockThresholds, so each black point matches
                // the pixels later thresholded against it.
                int xOffset = blockX > maxXOffset ? maxXOffset : blockX;
                int offset = (yOffset * width) + xOffset;
                int min = 255;
                int max = 0;
                int sum = 0;
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        int pixel = luminances[offset + col] & 255;
                        sum += pixel;
                        if (pixel < min) {
                            min = pixel;
                        }
                        if (pixel > max) {
                            max = pixel;
                        }
                    }
                    // once the block has enough contrast, only the sum of the remaining rows is needed
                    if (max - min > 24) {
                        for (row++; row < 8; row++) {
                            offset += width;
                            for (int col = 0; col < 8; col++) {
                                sum += luminances[offset + col] & 255;
                            }
                        }
                    }
                    // After the early-exit loop, row is already 8, so this step and the outer
                    // row++ end the block. min and max stop changing, but the range already
                    // exceeds 24, so the low-contrast branch is skipped.
                    offset += width;
                }
                int range = max - min;
                // sum >> 6 divides by the 64 pixels in the block.
                int average = sum >> 6;
                if (range <= 24) {
                    // low contrast block: half the minimum, unless the neighbours' black points lie above the minimum
                    average = min >> 1;
                    if (y > 0 && x > 0) {
                        // Example: upper 100, left 90 and upper-left 80 give (100 + 180 + 80) >> 2
                        // = 90. A block minimum of 80 then takes 90, while a minimum of 120 keeps
                        // 120 >> 1 = 60. Blocks in the first row or column have no such neighbours
                        // and keep half the minimum.
                        int neighborAverage = (blackPoints[y - 1][x] + (blackPoints[y][x - 1] * 2) + blackPoints[y - 1][x - 1]) >> 2;
                        if (min < neighborAverage) {
                            average = neighborAverage;
                        }
                    }
                }
                blackPoints[y][x] = average;
            }
            y++;
        }
        return blackPoints;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    private static void fillBlockBits(byte[] luminances, int xOffset, int yOffset, int threshold, int stride, BitMatrix bitMatrix) {
        // stride is the image width, so each pass of the outer loop moves the offset down one
        // pixel row. Overlapping edge blocks are written twice, and only pixels at or below the
        // threshold are set.
        int offset = (yOffset * stride) + xOffset;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if ((luminances[offset + x] & 255) <= threshold) {
                    bitMatrix.set(xOffset + x, yOffset + y);
                }
            }
            offset += stride;
        }
    }
}
