package fido.consent;

/**
 * Receives the outcome of a prompt shown with requestUserPresence or requestTapConfirmation.
 */
public interface ConsentCallback {
    void onResult(boolean approved);
    void onReject();
}
