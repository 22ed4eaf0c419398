package minelor;

/**
 * Reports the outcome of a sync; onFailure may come before onComplete.
 */
public interface SyncCallback {

    void onFailure();
    void onComplete();
}
