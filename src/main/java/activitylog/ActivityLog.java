package activitylog;

/**
 * The activity log that ActivityLogWorker processes in the background.
 */
public interface ActivityLog {
    void processLogs();
}
