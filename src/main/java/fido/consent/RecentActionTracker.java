package fido.consent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tracks recently recorded origins for a short, fixed time window.
 */
public class RecentActionTracker {
    private HashMap<String, Long> recent;

    private RecentActionTracker() {
        recent = new HashMap<>();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final RecentActionTracker instance = new RecentActionTracker();
    }

    public static RecentActionTracker getInstance() {
        return InstanceHolder.instance;
    }

    public void record(String origin) {
        // Recording the same origin again replaces its time and restarts its window.
        recent.put(origin, System.currentTimeMillis());
    }

    // Find the given origin in recent and consume if found and not timed out
    public boolean consumeIfRecent(String origin) {
        Iterator<Map.Entry<String, Long>> iterator = recent.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            // Entries older than 3000 ms are dropped as they are passed, whatever their origin.
            // Entries after a match are not checked.
            if (System.currentTimeMillis() - entry.getValue() > 3000) {
                iterator.remove();
            }
            // Not expired, consume it if the origin matches
            else if (entry.getKey().equals(origin)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }
}
