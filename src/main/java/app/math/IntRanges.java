package app.math;

final public class IntRanges {
    // Accepts -1 or any non-negative value that still fits in an int.
    public static boolean fitsInInt(long value) {
        // For example, -1 and 2147483647 pass, while -2 and 2147483648 fail.
        return value >= -1L &&
                value <= 2147483647L;
    }
}
