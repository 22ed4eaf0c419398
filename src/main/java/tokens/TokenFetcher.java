/*
 * Requests tokens for a client id and reports the outcome through a TokenCallback.
 */
package tokens;

public interface TokenFetcher {
    void fetchTokens(String clientId, TokenCallback tokenCallback);
}
