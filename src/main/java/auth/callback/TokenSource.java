package auth.callback;

import com.google.android.gms.tasks.c_2;

/**
 * Supplies an account id and a token fetch, and takes listener registrations.
 */
public interface TokenSource {

    /**
     * Declares no methods, so any instance can be registered as a listener.
     */
    interface TokenListener {
    }

    void register(TokenListener listener);

    String getAccountId();

    c_2<String> fetchToken();
}
