/*
 * Holds one int constant, drawableId, that callers inline at compile time.
 */
package ids;

public final class DrawableIds {
    public static final int drawableId = 2131099897;
}
