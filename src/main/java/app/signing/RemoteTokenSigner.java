/*
 * Hands key creation and signing to a remote service. handleRequest sends the relying-party and
 * user data to a key-creation requester and passes the resulting Event through unchanged. saveKey
 * sends a hashed challenge, the stored settings token and the crypto counter to a sign-data
 * requester, and returns the signature bytes. Both paths map a failed request to an
 * HTTP-connection error and an offline result to a network-unavailable error.
 */
package app.signing;

import android.util.Base64;

import fido.ctap2.msg.RelyingParty;
import fido.ctap2.msg.UserEntity;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel;

import repository.TokenRepository;

import lorraren.KeyRequester;
import account.request.CreateKeyCallback;
import account.request.CreateKeyRequester;
import account.request.SignDataCallback;
import account.request.SignDataLoader;
import account.request.SignDataRequester;

import app.errors.LorraRenError;

import app.pairing.AppSettings;

import crypto.DigestUtils;

import callback.Event;
import callback.ResultCallback;

import keys.KeyCallback;

import client.ClientInfoProvider;
import client.Identity;

import app.util.HexUtils;

public class RemoteTokenSigner implements TokenOperations {

    private TokenType tokenType = TokenType.REMOTE;
    private KeyRequester keyRequester;
    private SignDataRequester signDataRequester;
    private Identity identity;
    private TokenRepository tokenRepository = TokenRepository.getInstance(App.getApplication());

    @Override
    public void handleRequest(RelyingParty requestModel, UserEntity responseModel, ResultCallback callback) {
        identity = new ClientInfoProvider();
        keyRequester = new CreateKeyRequester();
        // The user id is sent as hex, and the last text argument is a single space.
        keyRequester.createKey(identity.getClientId(),
                requestModel.id,
                requestModel.name,
                requestModel.origin,
                HexUtils.bytesToHex(responseModel.id),
                responseModel.name,
                responseModel.displayName,
                responseModel.icon,
                " ",
                new CreateKeyCallback() {
                    @Override
                    public void onSuccess(Event info) {
                        callback.onResult(info);
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure(LorraRenError.REMOTE_HSM_HTTP_CONNECTION);
                    }

                    @Override
                    public void onOffline() {
                        callback.onFailure(LorraRenError.REMOTE_HSM_UNAVAILABLE_NETWORK);
                    }
                });
    }

    @Override
    public TokenType getTokenType() {
        return tokenType;
    }

    @Override
    public void saveKey(final String credentialId, byte[] challenge, KeyCallback callback) {
        signDataRequester = new SignDataLoader();
        // The long counter is cast to int below, so values above Integer.MAX_VALUE wrap around to
        // negative numbers.
        long counter = AppSettings.getCryptoCounter(App.getAppContext());
        // Unlike the local signer, this sends only the SHA-256 digest of the challenge. 32 bytes
        // give 44 Base64 characters plus the newline that DEFAULT appends, 45 in all.
        String challengeBase64 = Base64.encodeToString(DigestUtils.digest("SHA-256", challenge), Base64.DEFAULT);
        // Drop the trailing newline added by Base64.DEFAULT
        challengeBase64 = challengeBase64.substring(0, challengeBase64.length() - 1);
        signDataRequester.loadSignData(tokenRepository.getSettings().getToken(),
                credentialId,
                challengeBase64,
                (int) counter,
                new SignDataCallback() {
                    @Override
                    public void onSuccess(SignDataModel signDataModel) {
                        // The signature data from the response goes to the callback as it is.
                        callback.onSuccess(signDataModel.getSignature().getData());
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure(LorraRenError.REMOTE_HSM_HTTP_CONNECTION);
                    }

                    @Override
                    public void onOffline() {
                        callback.onFailure(LorraRenError.REMOTE_HSM_UNAVAILABLE_NETWORK);
                    }

                });
    }
}
