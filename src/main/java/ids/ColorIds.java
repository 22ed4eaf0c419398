/*
 * Holds one int constant, colorId, that callers inline at compile time.
 */
package ids;

public final class ColorIds {
    public static final int colorId = 2131427357;
}
