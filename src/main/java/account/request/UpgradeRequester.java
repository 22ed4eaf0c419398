package account.request;

/**
 * Asks the server for an account token's upgrade status.
 */
public interface UpgradeRequester {
    void requestUpgrade(String token, UpgradeCallback callback);
}
