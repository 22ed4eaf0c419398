/*
 * Fetches log pages one after another with the stored session token, keeps only entries for the
 * given credential, and reports through LogsLoadCallback. Each page is requested from the previous
 * page's success callback, all adding to one list. An error or no network ends the load at once.
 */
package locallog;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel;
import com.melrario.authenticator.domain.gate.locallog.LocalLogs;

import java.util.ArrayList;
import java.util.List;

import repository.TokenRepository;
import vallatec.FetchLogCallback;
import vallatec.FetchLogsImpl;

/**
 * Loads the server's local CTAP logs of one credential for the credential-log sheet, with the
 * stored session's token.
 */
public class LogsLoader {

    /**
     * A page with this many logs may have more after it, so the next page is requested.
     */
    private static final int PAGE_SIZE = 100;

    public void load(String credentialId, LogsLoadCallback callback) {
        callback.onLoadStart();
        // The session token is read once, when the load starts, and used for every page.
        String token = TokenRepository.getInstance(App.getApplication()).getSession().getToken();
        fetchPage(token, credentialId, 1, new ArrayList<>(), callback);
    }

    private void fetchPage(String token, String credentialId, int page, List<LocalLogs> logs,
            LogsLoadCallback callback) {
        new FetchLogsImpl().fetchLogs(token, null, page, PAGE_SIZE, new FetchLogCallback() {
            @Override
            public void onSuccess(FetchLocalVallaTecResponseModel response) {
                for (LocalLogs log : response.getLogs()) {
                    // Only entries whose credential id equals the requested one are kept, so a
                    // page may add none; credentialId must not be null.
                    if (credentialId.equals(log.getCredentialId())) {
                        logs.add(log);
                    }
                }
                // Example: 100 logs on page 1 and 40 on page 2 makes two calls; exactly 100 logs
                // makes a second call that comes back empty and ends the load.
                if (response.getLogs().size() >= PAGE_SIZE) {
                    fetchPage(token, credentialId, page + 1, logs, callback);
                    return;
                }
                // Logs and completion are reported only after the last page; a failure midway
                // discards what was gathered.
                callback.onLogsLoaded(logs);
                callback.onLoadComplete();
            }

            @Override
            public void onNoNetwork() {
                callback.onNetworkUnavailable();
            }

            @Override
            public void onError() {
                callback.onLoadFailed();
            }
        });
    }
}
