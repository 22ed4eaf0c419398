package fido.consent;

/**
 * Receives the outcome of a prompt shown with showConsent.
 */
public interface ConsentCallback {
    void onResult(boolean approved);
    void onConfirm();
}
