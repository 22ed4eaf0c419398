/*
 * Contract for loading or refreshing a token's status into a TokenStatusCallback.
 */
package account.request;

public interface TokenStatusLoader {
    void loadStatus(String token, TokenStatusCallback callback);

    void refreshStatus(String token, TokenStatusCallback callback);
}
