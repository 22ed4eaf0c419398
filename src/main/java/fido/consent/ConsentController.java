package fido.consent;

import com.melrario.authenticator.fido.consent.ConsentType;

import java.util.List;

/**
 * Shows consent prompts. Results go to a ConsentCallback, ConsentActionListener or
 * CredentialCallback, depending on which request method was used.
 */
public interface ConsentController {
    void requestUserPresence(ConsentType type, String origin, String user, ConsentCallback callback);
    boolean canVerifyUser();
    void requestTapConfirmation(ConsentCallback callback);
    void cancel();
    void requestUserVerification(ConsentType type, String origin, String user, ConsentActionListener listener);
    void setTimeout(int milliseconds);
    void requestCredentialSelection(String origin, CredentialCallback callback, List<String> credentialIds);

    boolean isDeviceSecure();
}
