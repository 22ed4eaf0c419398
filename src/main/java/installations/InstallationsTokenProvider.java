package installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * Supplies the installation ID and an auth token as asynchronous Tasks, with the token refresh
 * optionally forced.
 */
public interface InstallationsTokenProvider {

    Task<String> getId();

    Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);

}
