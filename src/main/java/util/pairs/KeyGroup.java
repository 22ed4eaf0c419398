/*
 * Holds a copied list of CacheKeys along with a count and an enabled flag, and equality uses the
 * list and the flag but not the count.
 */
package util.pairs;

import java.util.ArrayList;
import java.util.List;

final class KeyGroup {

    private final List<CacheKey> items;
    private final int count;
    private final boolean enabled;

    KeyGroup(List<CacheKey> items, int count, boolean enabled) {
        // Copying means later changes to the caller's list do not reach this group, although
        // getItems hands out the copy itself.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.enabled = enabled;
    }

    List<CacheKey> getItems() {
        return items;
    }

    int getCount() {
        return count;
    }

    /**
     * Unlike equals, matches compares only the key list and ignores enabled.
     */
    boolean matches(List<CacheKey> keys) {
        return items.equals(keys);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyGroup)) return false;
        KeyGroup other = (KeyGroup) o;
        return items.equals(other.getItems()) && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(enabled).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
