package matching;

/**
 * Tells whether a key matches an item.
 */
public interface Matcher {
    boolean matches(Object key, Object item);
}
