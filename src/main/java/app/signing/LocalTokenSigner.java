/*
 * Builds an on-device credential. handleRequest derives a challenge, creates an EC key pair in the
 * key store under an alias taken from that challenge, and encodes the public key as a COSE key in
 * CBOR. It returns these values, along with random device-key bytes, through the callback. saveKey
 * later signs a challenge with the stored key whose alias the repository keeps for the credential.
 * The fields carry state between the private steps of one handleRequest call, so those steps must
 * run in its order.
 */
package app.signing;

import android.security.keystore.KeyProperties;
import android.util.Base64;

import co.nstant.in.cbor.model.Map;

import fido.ctap2.msg.CoseKey;
import fido.ctap2.msg.RelyingParty;
import fido.ctap2.msg.UserEntity;

import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.TokenType;

import app.injection.Logger;

import app.repository.TokenRepository;

import app.errors.KeyChainSignError;

import app.fido.assertion.HmacSecretHelper;

import crypto.DigestUtils;
import crypto.KeyPairFactory;
import app.crypto.KeyStoreHelper;

import callback.Event;
import callback.ResultCallback;

import keys.KeyCallback;

import model.Credential2;

import webauthn.CoseAlgorithm;

import app.util.HexUtils;
import app.util.LongBytes;

import bytes.ByteUtil;

import co.nstant.in.cbor.CborBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

public class LocalTokenSigner implements TokenOperations {

    public static final String LOG_TAG = "b";
    private RelyingParty request;
    private UserEntity response;
    private TokenType tokenType = TokenType.LOCAL;
    private byte[] challenge = null;
    private String keyAlias = null;
    private KeyPair keyPair = null;
    private byte[] deviceKey = null;
    private byte[] cborKey = null;
    /**
     * The same Event instance is filled and passed to the callback on every handleRequest call of
     * this signer.
     */
    private Event tokenInfo = new Event();
    TokenRepository repository = TokenRepository.getInstance(App.getApplication());

    private byte[] fetchDeviceKey() {
        HmacSecretHelper hmacSecretHelper = HmacSecretHelper.getInstance();
        return hmacSecretHelper.generateRandomBytes();
    }

    /**
     * Reuses the key of a credential already stored for the same relying party, user id and user
     * name; otherwise makes a fresh 32-byte value. The fallback reads the request and response
     * fields, which handleRequest sets before calling this method.
     */
    private byte[] computeSessionKey(RelyingParty requestModel, UserEntity responseModel) {
        Credential2 credential = repository.findByKeys(requestModel.id, HexUtils.bytesToHex(responseModel.id), responseModel.name);
        if (credential != null)
            return HexUtils.hexToBytes(credential.getKeyHex());

        byte[] id = request.id.concat(HexUtils.bytesToHex(response.id)).getBytes();
        byte[] timeStamp = LongBytes.toBytes(System.currentTimeMillis());
        byte[] nonce = new byte[4];
        new SecureRandom().nextBytes(nonce);
        // SHA-256 over the relying-party id joined with the user id in hex, the current time in
        // milliseconds and 4 random bytes. Two calls for the same user therefore give different
        // values.
        return DigestUtils.digest("SHA-256", ByteUtil.concat(id, timeStamp, nonce));
    }

    private String computeKeyAlias() {
        // Gives 64 hex characters, and the same challenge always maps to the same key-store alias;
        // generateKeyPair and handleRequest both rely on this.
        return HexUtils.bytesToHex(DigestUtils.digest("SHA-256", challenge));
    }

    private void generateKeyPair() {
        // Cleared first, so a failed creation leaves null, which buildPublicKeyCbor checks.
        keyPair = null;
        try {
            keyPair = KeyPairFactory.createKeyPair(true, computeKeyAlias(), KeyProperties.KEY_ALGORITHM_EC);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private byte[] buildPublicKeyCbor() {
        generateKeyPair();
        if (keyPair == null)
            return null;
        byte[] publicKey = keyPair.getPublic().getEncoded();
        // X and Y coordinates of the EC point inside the DER-encoded public key
        byte[] derPubKeyX = Arrays.copyOfRange(publicKey, 27, 59);
        // The offsets fit the 91-byte X.509 encoding of a P-256 key: 26 header bytes, the 0x04
        // point marker at index 26, then 32 bytes of X and 32 bytes of Y. Other key sizes do not
        // have this layout.
        byte[] derPubKeyY = Arrays.copyOfRange(publicKey, 59, 91);
        CoseKey key = new CoseKey();
        // COSE values: key type 2 is EC2, algorithm -7 is ES256 and curve 1 is P-256.
        key.keyType = new BigInteger("2");
        key.algorithm = CoseAlgorithm.fromCoseValue(new BigInteger("-7"));
        key.curve = new BigInteger("1");
        key.xCoordinate = derPubKeyX;
        key.yCoordinate = derPubKeyY;
        Map cborKey = (Map) key.encode();
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            CborEncoder encoder = new CborEncoder(bOut);
            // The map is the single data item written to the stream, so the output bytes are one
            // CBOR map.
            encoder.encode(new CborBuilder().add(cborKey)
                    .build());
            return bOut.toByteArray();
        } catch (CborException e) {
            e.printStackTrace();
        }
        // Reached only when CBOR encoding throws; key pair creation failure also returns null above.
        return null;
    }

    @Override
    public void handleRequest(RelyingParty requestModel, UserEntity responseModel, ResultCallback callback) {
        request = requestModel;
        response = responseModel;
        deviceKey = fetchDeviceKey();
        // The challenge must be set before buildPublicKeyCbor runs, because the key alias is
        // computed from it.
        challenge = computeSessionKey(requestModel, responseModel);
        cborKey = buildPublicKeyCbor();
        // With no public key the registration cannot be built, so the request fails here.
        if (cborKey == null) {
            callback.onFailure(KeyChainSignError.KEY_CHAIN_SIGN_ERROR);
            return;
        }
        // Recomputes the alias used for key creation from the same challenge, so the two values
        // match.
        keyAlias = computeKeyAlias();
        tokenInfo.setDeviceKey(deviceKey);
        tokenInfo.setChallenge(challenge);
        tokenInfo.setCborKey(cborKey);
        tokenInfo.setKeyAlias(keyAlias);
        callback.onResult(tokenInfo);
    }

    @Override
    public TokenType getTokenType() {
        return tokenType;
    }

    @Override
    public void saveKey(String credentialId, byte[] challenge, KeyCallback callback) {
        // The alias is read from the stored credential rather than from a field, so this works on
        // a signer instance that never ran handleRequest.
        String keyAlias = TokenRepository.getInstance(App.getApplication()).findById(credentialId).getKeyAlias();
        KeyStoreHelper keyStore = new KeyStoreHelper();
        KeyStore mks = null;
        try {
            mks = keyStore.loadStore();
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            callback.onFailure(KeyChainSignError.KEY_CHAIN_SIGN_ERROR);
            return;
        }
        // KeyStoreHelper.sign decodes the Base64 text again, so the raw challenge bytes are signed.
        String base64 = Base64.encodeToString(challenge, Base64.DEFAULT);
        byte[] signature = null;
        try {
            signature = keyStore.sign(base64, mks, keyAlias);
            Logger.debug(LOG_TAG, "KeyChain_Signature= " + HexUtils.bytesToHex(signature));
        } catch (UnrecoverableEntryException | KeyStoreException | InvalidKeyException | SignatureException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A signing exception is only printed. It leaves signature null, which reports the generic
        // key-chain error.
        if (signature == null)
            callback.onFailure(KeyChainSignError.KEY_CHAIN_SIGN_ERROR);
        else
            callback.onSuccess(signature);
    }
}
