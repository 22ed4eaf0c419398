package fido.consent;

/**
 * Receives the approve or reject choice from showConsentWithActions.
 */
public interface ConsentActionListener {
    void onApprove();
    void onReject();
}
