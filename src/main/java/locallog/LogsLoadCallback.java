/*
 * LogsLoader's callbacks: start, then logs and completion, or failure, or no network.
 */
package locallog;

import com.melrario.authenticator.domain.gate.locallog.LocalLogs;

import java.util.List;

public interface LogsLoadCallback {
    void onLoadStart();

    void onLoadFailed();

    void onNetworkUnavailable();

    void onLoadComplete();

    void onLogsLoaded(List<LocalLogs> logs);
}
