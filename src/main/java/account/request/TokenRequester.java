package account.request;

/**
 * Asks the server for an account token's status.
 */
public interface TokenRequester {
    void requestToken(String token, TokenCallback callback);
}
