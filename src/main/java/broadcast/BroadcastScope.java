/*
 * Chooses Context-wide or LocalBroadcastManager delivery for BroadcastSender and
 * ScopedBroadcastReceiver.
 */
package broadcast;

public enum BroadcastScope {
    GLOBAL,
    LOCAL
}
