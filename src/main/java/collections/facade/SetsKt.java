/*
 * Exposes an empty-set factory that simply forwards to SetsImpl.
 */
package collections.facade;

import java.util.Set;

public final class SetsKt extends SetsBase {

    public static <T> Set<T> emptySet() {
        return SetsImpl.emptySet();
    }
}
