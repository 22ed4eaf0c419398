/*
 * Receives a token status outcome: upgrade needed, inactive, missing token, or active.
 */
package account.request;

public interface TokenStatusCallback {
    void onUpgradeRequired();

    void onInactive();

    void onMissingInput();

    void onActive();
}
