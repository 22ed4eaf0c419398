package app.signing;

import com.melrario.authenticator.domain.TokenType;

import callback.ResultCallback;
import fido.ctap2.msg.RelyingParty;
import fido.ctap2.msg.UserEntity;
import keys.KeyCallback;

/**
 * A signer: makes the key for a new credential and signs with a stored one.
 */
public interface TokenOperations {
    void handleRequest(RelyingParty requestModel, UserEntity responseModel, ResultCallback callback);

    TokenType getTokenType();

    void saveKey(String credentialId, byte[] challenge, KeyCallback callback);
}
