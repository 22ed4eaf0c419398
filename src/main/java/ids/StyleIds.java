/*
 * Holds one int constant, styleId, that callers inline at compile time.
 */
package ids;

public final class StyleIds {
    public static final int styleId = 2131886422;
}
