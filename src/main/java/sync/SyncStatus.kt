/*
 * The three states of a sync: running, finished or failed.
 */
package sync

enum class SyncStatus {
    IN_PROGRESS,
    DONE,
    FAILED
}
