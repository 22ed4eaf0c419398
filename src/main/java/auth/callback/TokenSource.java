/*
 * Declares an account id lookup, a listener registration hook and an asynchronous token fetch that
 * yields a Task.
 */
package auth.callback;

import com.google.android.gms.tasks.Task;

public interface TokenSource {

    interface TokenListener {
    }

    void register(TokenListener listener);

    String getAccountId();

    Task<String> fetchToken();
}
