/*
 * Holds two int constants that callers inline at compile time.
 */
package ids;

public final class LayoutIds {
    public static final int layoutIdFirst = 2130968622;
    public static final int layoutIdSecond = 2130969303;
}
