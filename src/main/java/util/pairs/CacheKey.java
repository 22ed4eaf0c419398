/*
 * Immutable key made of two Endpoints and an ExpandedPair, any of which may be null. equals and
 * hashCode cover all three fields, so keys behave consistently in hash-based collections and in
 * list comparisons.
 */
package util.pairs;

import app.barcode.rss.Endpoint;
import app.barcode.rss.ExpandedPair;

final class CacheKey {
    private final ExpandedPair state;
    private final Endpoint first;
    private final Endpoint second;

    CacheKey(Endpoint first, Endpoint second, ExpandedPair pair, boolean maybeInvalid) {
        this.first = first;
        this.second = second;
        this.state = pair;
    }

    private static boolean equalsNullSafe(Object first, Object second) {
        return (first == null) ? (second == null) : first.equals(second);
    }

    private static int hashNullSafe(Object obj) {
        return (obj == null) ? 0 : obj.hashCode();
    }

    ExpandedPair getState() {
        return state;
    }

    Endpoint getFirst() {
        return first;
    }

    Endpoint getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof CacheKey)) return false;

        CacheKey key = (CacheKey) o;
        return equalsNullSafe(this.first, key.first) &&
                equalsNullSafe(this.second, key.second) &&
                equalsNullSafe(this.state, key.state);
    }

    public boolean isSecondNull() {
        return second == null;
    }

    @Override
    public int hashCode() {
        // XOR does not depend on which field holds which hash, so swapping first and second keeps
        // the hash while equals then differs, yet equal keys still always hash alike.
        return hashNullSafe(first) ^ hashNullSafe(second) ^ hashNullSafe(state);
    }

    @Override
    public String toString() {
        // Only state is null-checked before getValue, because the endpoints go through string
        // concatenation, which prints null as "null".
        return "[ " + first + " , " + second + " : "
                + (state == null? "null" : state.getValue()) + " ]";
    }
}
