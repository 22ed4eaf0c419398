package fido.consent;

/**
 * Receives the approve or reject choice from requestUserVerification.
 */
public interface ConsentActionListener {
    void onApprove();
    void onReject();
}
