/*
 * Provides list helpers that treat a null list as empty. find returns the first element the
 * predicate accepts, or null. findFirst and findMatch simply call find. containsMatch runs find
 * with the matcher applied to the key and each element.
 */
package collections;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import matching.Matcher;

/**
 * Null-safe list helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T> void forEach(List<T> list, Consumer<T> action) {
        if (list != null) {
            for (T item : list) {
                action.accept(item);
            }
        }
    }

    /**
     * Elements are checked in iteration order. A null result means a null or empty list, no match,
     * or a matching null element; callers cannot tell these apart.
     */
    public static <T> T find(List<T> list, Predicate<T> predicate) {
        if (list != null) {
            for (T item : list) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T> T findFirst(List<T> list, Predicate<T> predicate) {
        return find(list, predicate);
    }

    public static <T> T findMatch(List<T> list, Predicate<T> predicate) {
        return find(list, predicate);
    }

    public static <T> boolean containsMatch(List<T> list, Object key, Matcher matcher) {
        // Because it checks find for null, a list whose only match is a null element gives false.
        return find(list, item -> matcher.matches(key, item)) != null;
    }
}
