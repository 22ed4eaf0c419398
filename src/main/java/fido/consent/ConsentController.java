package fido.consent;

import com.melrario.authenticator.fido.consent.ConsentType;

import java.util.List;

/**
 * Shows consent prompts. Results go to a ConsentCallback, ConsentActionListener or
 * CredentialCallback, depending on which show method was used.
 */
public interface ConsentController {
    void showConsent(ConsentType type, String title, String message, ConsentCallback callback);
    boolean isShowing();
    void setCallback(ConsentCallback callback);
    void cancel();
    void showConsentWithActions(ConsentType type, String title, String message, ConsentActionListener actionListener);
    void setTimeout(int milliseconds);
    void showTransaction(String transaction, CredentialCallback credentialCallback, List<String> data);

    boolean isCancelled();
}
