/*
 * Handles the client PIN command. process decodes the CBOR request map into fields, and
 * dispatchSubCommand picks a subcommand by number: retries, key agreement, set PIN, change PIN or
 * PIN token. Every outcome ends in fail or sendResponse, which move the state to DONE and clear
 * the per-request fields. The ephemeral key pair made by buildKeyAgreementResponse stays in
 * keyPair across requests. It is later combined with the client's key to derive the shared secret
 * used for the PIN auth check and AES decryption. The PIN hash, remaining retries, consecutive
 * mismatches and PIN token are persisted in ClientPinStore, so they outlive this object.
 */
package app.fido.assertion;

import android.util.Log;

import app.crypto.AesCipher;
import app.injection.Logger;
import app.pairing.ClientPinStore;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.ctap2.CtapException;

import fido.ctap2.errors.CtapErrorCode;

import fido.ctap2.msg.CoseKey;

import credential.ApiVallaTec;

import repository.AuthenticatorFactory;
import repository.TokenRepository;

import crypto.DigestUtils;
import crypto.EcKeyUtils;

import bytes.ByteUtil;

import webauthn.CoseAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ClientPinCommand extends CtapCommand {
    /**
     * Request fields filled by parseRequest from CBOR map keys 1 to 6 and cleared by resetState;
     * which of them are required depends on the subcommand method.
     */
    private BigInteger pinProtocol;  // mandatory
    private BigInteger subCommand;  // mandatory
    private CoseKey keyAgreement;  // mandatory for some subCommands
    private byte[] pinAuth; // mandatory for some subCommands
    private byte[] newPinEnc;  // mandatory for some subCommands
    private byte[] pinHashEnc;  // mandatory for some subCommands
    /**
     * Working copy of the count last read from ClientPinStore; each check reads the store again
     * rather than trusting this field.
     */
    private BigInteger retries;
    private byte[] pinToken;
    /**
     * Public half of keyPair in COSE form, rebuilt each time a new key pair is made.
     */
    private CoseKey authenticatorKey;

    /**
     * Ephemeral key agreement pair; resetState does not clear it, so it carries over from a key
     * agreement request to the later set, change or token request that derives the shared secret
     * from it.
     */
    private KeyPair keyPair;

    public ClientPinCommand() {

        TokenRepository.getInstance(App.getApplication());
        // One instance per process, so a new process is this key's power cycle: it lifts the
        // block that three consecutive PIN mismatches set.
        ClientPinStore.setConsecutiveMismatches(App.getAppContext(), 0);
    }


    /**
     * Read-modify-write of the ApiVallaTec record: the flag persists only because the modified
     * object is saved back through the same factory.
     */
    public static void setPinConfigured(boolean setPinConfigured) {
        ApiVallaTec vallaTec = AuthenticatorFactory.getInstance(App.getApplication()).getVallaTec();
        vallaTec.setPinConfigured(setPinConfigured);
        AuthenticatorFactory.getInstance(App.getApplication()).saveVallaTec(vallaTec);
    }

    /**
     * Makes a fresh key pair, keeps it in keyPair for later shared-secret derivation, and returns
     * the CBOR map {1: public key}. Each call replaces the previous pair, so a client must use the
     * key from the latest response. Returns null if encoding fails.
     */
    private byte[] buildKeyAgreementResponse() {
        Map response = new Map();
        KeyPair keys = HmacSecretHelper.getInstance().generateKeyPair();
        authenticatorKey = new CoseKey();
        authenticatorKey.keyType = new BigInteger("2");
        authenticatorKey.algorithm = CoseAlgorithm.fromCoseValue(new BigInteger("-25"));
        authenticatorKey.curve = new BigInteger("1");
        authenticatorKey.xCoordinate = EcKeyUtils.getXCoordinate(keys);
        authenticatorKey.yCoordinate = EcKeyUtils.getYCoordinate(keys);
        keyPair = keys;

        response.put(new UnsignedInteger(1), authenticatorKey.encode());

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new CborEncoder(baos).encode(new CborBuilder().add(response).build());
            return baos.toByteArray();
        } catch (CborException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the stored PIN hash; callers pass the first 16 bytes of the SHA-256 digest of the
     * PIN.
     */
    public void storePinHash(byte[] pinHash) {
        ClientPinStore.setNewPin(App.getAppContext(), pinHash);
    }

    /**
     * Sets the first PIN. It requires that no hash is stored yet and that pinAuth equals
     * deriveSaltAuth(sharedSecret, newPinEnc). It then decrypts newPinEnc and checks its length
     * before saving the hash and resetting the counters. Every outcome, success included, is
     * reported through fail, so it returns null.
     */
    public byte[] setPin() {
        if (pinProtocol == null || subCommand == null || this.keyAgreement == null || newPinEnc == null || pinAuth == null) {
            fail(new CtapException("ClientPin request without mandatory parameters.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER));
            return null;
        }
        byte[] storedPin = getStoredPinHash();
        // A stored hash means a PIN already exists, and this subcommand refuses to replace it;
        // changePin handles that case.
        if (storedPin != null) {
            fail(new CtapException("ClientPin request with invalid pin.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }
        byte[] sharedSecret = HmacSecretHelper.getInstance().computeSharedSecret(getKeyPair(), this.keyAgreement);
        // An empty array is how computeSharedSecret signals that agreement with the client's key
        // failed.
        if (sharedSecret.length == 0) {
            fail(new CtapException("ClientPin request with invalid key agreement.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }
        byte[] calculatedPinAuth = HmacSecretHelper.getInstance().deriveSaltAuth(sharedSecret, newPinEnc);

        if (!Arrays.equals(calculatedPinAuth, pinAuth)) {
            fail(new CtapException("ClientPin request with invalid pin.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }

        // check constraints
        try {
            byte[] newPinBytes = AesCipher.decrypt(sharedSecret, newPinEnc);
            // The decrypted PIN is padded with zero bytes, and its length is the count of bytes
            // before the first zero. Example: '1','2','3','4' followed by 60 zeros gives 4, which
            // passes. A buffer with no zero counts in full.
            int physicalLength = 0;
            for (byte aByte : newPinBytes) {
                if (aByte == '\0') {
                    break;
                }
                physicalLength++;
            }
            // The bounds are in bytes, not characters, and the zero padding is excluded.
            if (physicalLength < 4 || physicalLength > 63) {
                fail(new CtapException("ClientPin request with pin length lesser than 4 or bigger than 63.", CtapErrorCode.CTAP2_ERR_PIN_POLICY_VIOLATION));
                return null;
            }

            // Only the first 16 bytes of the digest are kept; changePin and getPinToken compare
            // the client's decrypted pinHashEnc with exactly this value.
            byte[] newHashedPin = DigestUtils.digest("SHA-256", Arrays.copyOfRange(newPinBytes, 0, physicalLength));
            Objects.requireNonNull(newHashedPin);
            storePinHash(Arrays.copyOfRange(newHashedPin, 0, 16));
            // A new PIN starts with 8 retries and no mismatches.
            resetRetries();
            setPinConfigured(true);

            // The success status goes out through the error callback, with no response body.
            fail(new CtapException(CtapErrorCode.CTAP1_ERR_SUCCESS));
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            fail(new CtapException("ClientPin request with invalid pin.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
        }

        return null;
    }

    public void storeRetries(BigInteger retries) {
        ClientPinStore.setRemainingRetries(App.getAppContext(), retries);
    }

    @Override
    public void cancel() {
        setState(State.DONE);
    }

    /**
     * ANSWERING calls callback.onStarted. DONE clears the request fields and calls onCancel. As a
     * result, fail and sendResponse each trigger onStarted, then their result callback, then
     * onCancel.
     */
    @Override
    public void setState(State state) {
        this.state = state;
        if (state.equals(State.ANSWERING)) {
            callback.onStarted();
        } else if (state.equals(State.DONE)) {
            resetState();
            callback.onCancel();
        }
    }

    @Override
    public void process() {
        parseRequest();
        // A parse failure has already reported its error and left subCommand null, so processing
        // stops here without a second callback.
        if (subCommand == null) {
            return;
        }

        setState(State.PROCESSING);

        try {
            // An unsupported subcommand throws from dispatchSubCommand and is reported through
            // fail.
            byte[] response = dispatchSubCommand();
            sendResponse(response);
        } catch (CtapException e) {
            fail(e);
        }
    }

    /**
     * Changes the PIN. After the block checks, pinAuth must equal deriveSaltAuth over newPinEnc
     * followed by pinHashEnc. Next, the decrypted current hash is compared with the stored one,
     * and only then is the new PIN length-checked and saved.
     */
    public byte[] changePin() {
        if (pinProtocol == null || subCommand == null || this.keyAgreement == null || pinHashEnc == null || newPinEnc == null || pinAuth == null) {
            fail(new CtapException("ClientPin request without mandatory parameters.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER));
            return null;
        }

        retries = getRetries();
        // Zero retries is a lasting block. Three or more consecutive mismatches is a block that
        // only the constructor's reset in a new process lifts.
        if (retries.intValue() == 0) {
            fail(new CtapException("ClientPin request without remaining retries.", CtapErrorCode.CTAP2_ERR_PIN_BLOCKED));
            return null;
        }

        if (getPinAttempts() >= 3) {
            fail(new CtapException("ClientPin request with too many attempts. power cycling is needed for further operations", CtapErrorCode.CTAP2_ERR_PIN_AUTH_BLOCKED));
            return null;
        }

        byte[] sharedSecret = HmacSecretHelper.getInstance().computeSharedSecret(getKeyPair(), this.keyAgreement);
        if (sharedSecret.length == 0) {
            fail(new CtapException("ClientPin request with invalid key agreement.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }
        byte[] calculatedPinAuth = HmacSecretHelper.getInstance().deriveSaltAuth(sharedSecret, ByteUtil.concat(newPinEnc, pinHashEnc));

        if (!Arrays.equals(calculatedPinAuth, pinAuth)) {
            fail(new CtapException("ClientPin request with invalid pin.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }

        // A retry is taken before the hash is compared, so a mismatch leaves it spent; a match
        // below restores the count to 8.
        decrementRetries();

        try {
            byte[] receivedPinHash = AesCipher.decrypt(sharedSecret, pinHashEnc);
            // On a mismatch the key pair is replaced, so the client's current shared secret no
            // longer matches and it must request key agreement again.
            if (!Arrays.equals(receivedPinHash, getStoredPinHash())) {
                KeyPair keys = HmacSecretHelper.getInstance().generateKeyPair();
                authenticatorKey = new CoseKey();
                authenticatorKey.keyType = new BigInteger("2");
                authenticatorKey.algorithm = CoseAlgorithm.fromCoseValue(new BigInteger("-25"));
                authenticatorKey.curve = new BigInteger("1");
                authenticatorKey.xCoordinate = EcKeyUtils.getXCoordinate(keys);
                authenticatorKey.yCoordinate = EcKeyUtils.getYCoordinate(keys);
                keyPair = keys;
                // Example starting from 8 retries and no mismatches: three wrong hashes in a row
                // leave retries at 7, 6 and 5 and mismatches at 1, 2 and 3. They give PIN_INVALID,
                // PIN_INVALID, then PIN_AUTH_BLOCKED. Reaching zero retries gives PIN_BLOCKED
                // first.
                incrementPinAttempts();
                retries = getRetries();
                if (retries.intValue() == 0) {
                    fail(new CtapException("ClientPin request without remaining retries.",
                            CtapErrorCode.CTAP2_ERR_PIN_BLOCKED));
                } else {
                    if (getPinAttempts() == 3) {
                        fail(new CtapException("ClientPin request with too many attempts. power cycling is needed for further operations",
                                CtapErrorCode.CTAP2_ERR_PIN_AUTH_BLOCKED));
                    } else {
                        fail(new CtapException("ClientPin request with invalid pin.",
                                CtapErrorCode.CTAP2_ERR_PIN_INVALID));
                    }
                }
                return null;
            }

            // The current PIN matched, so the counters are restored before the new PIN's length is
            // checked; a policy violation below leaves them restored.
            resetRetries();

            byte[] newPinBytes = AesCipher.decrypt(sharedSecret, newPinEnc);
            int physicalLength = 0;
            for (byte aByte : newPinBytes) {
                if (aByte == '\0') {
                    break;
                }
                physicalLength++;
            }
            if (physicalLength < 4 || physicalLength > 63) {
                fail(new CtapException("ClientPin request with pin length lesser than 4 or bigger than 63.", CtapErrorCode.CTAP2_ERR_PIN_POLICY_VIOLATION));
                return null;
            }

            byte[] newHashedPin = DigestUtils.digest("SHA-256", Arrays.copyOfRange(newPinBytes, 0, physicalLength));
            Objects.requireNonNull(newHashedPin);
            storePinHash(Arrays.copyOfRange(newHashedPin, 0, 16));
            // Success is reported through fail, as in setPin.
            fail(new CtapException(CtapErrorCode.CTAP1_ERR_SUCCESS));
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            fail(new CtapException("ClientPin request with invalid pin.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
        }

        return null;
    }

    /**
     * Reads the stored count and writes it back one lower, so 8 becomes 7; both callers check for
     * zero first, so these paths stop at zero.
     */
    public void decrementRetries() {
        storeRetries(new BigInteger(String.valueOf(getRetries().intValue() - 1)));
    }

    /**
     * Decodes requestData as CBOR and copies keys 1 to 6 of each top-level map into the fields.
     * Keys absent from the request keep their current values, which resetState cleared when the
     * previous request reached DONE.
     */
    protected void parseRequest() {
        setState(State.PROCESSING);

        // Cleared first, so that process can tell from subCommand alone whether parsing succeeded.
        subCommand = null;
        InputStream is = new ByteArrayInputStream(requestData);

        try {
            List<DataItem> response = new CborDecoder(is).decode();
            for (DataItem r : response) {
                Logger.debug(TAG, r.toString());
                // A top-level item that is not a map, or a value of the wrong CBOR type, throws
                // ClassCastException and is reported as invalid CBOR.
                DataItem pin = ((Map) r).get(new UnsignedInteger(1));
                if (pin != null) {
                    pinProtocol = ((UnsignedInteger) pin).getValue();
                }

                DataItem command = ((Map) r).get(new UnsignedInteger(2));
                if (command != null) {
                    subCommand = ((UnsignedInteger) command).getValue();
                }

                DataItem keyAgr = ((Map) r).get(new UnsignedInteger(3));
                if (keyAgr != null) {
                    this.keyAgreement = new CoseKey().decode(keyAgr);
                }

                DataItem pinAuth = ((Map) r).get(new UnsignedInteger(4));
                if (pinAuth != null) {
                    this.pinAuth = ((ByteString) pinAuth).getBytes();
                }

                DataItem newPinEnc = ((Map) r).get(new UnsignedInteger(5));
                if (newPinEnc != null) {
                    this.newPinEnc = ((ByteString) newPinEnc).getBytes();
                }

                DataItem pinHashEnc = ((Map) r).get(new UnsignedInteger(6));
                if (pinHashEnc != null) {
                    this.pinHashEnc = ((ByteString) pinHashEnc).getBytes();
                }
            }
            // The subcommand is the only field every request needs; each subcommand method checks
            // the rest.
            if (subCommand == null) {
                fail(new CtapException("ClientPin request without mandatory parameters.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER));
            }

        } catch (CborException | ClassCastException e) {
            subCommand = null;
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_INVALID_CBOR));
        } catch (CtapException e) {
            subCommand = null;
            fail(e);
        }
    }

    /**
     * Sixteen bytes from SecureRandom, used as the persisted PIN token.
     */
    public byte[] generateRandomBytes() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Subcommand numbers 1 to 5 are handled; any other value throws OPERATION_DENIED, which
     * process reports through fail.
     */
    protected byte[] dispatchSubCommand() throws CtapException {
        switch (subCommand.intValue()) {
            case 0x01:
                return buildRetriesResponse();
            case 0x02:
                return buildKeyAgreementResponse();
            case 0x03:
                return setPin();
            case 0x04:
                return changePin();
            case 0x05:
                return getPinToken();
        }

        throw new CtapException("ClientPin request with unsupported sub-command.", CtapErrorCode.CTAP2_ERR_OPERATION_DENIED);
    }

    /**
     * Consecutive mismatches are persisted so they survive between requests; only the constructor
     * and resetRetries set them back to zero.
     */
    public int getPinAttempts() {
        return ClientPinStore.getConsecutiveMismatches(App.getAppContext());
    }

    public KeyPair getKeyPair() {
        return this.keyPair;
    }

    /**
     * Creates the token once and persists it, so later calls return the stored bytes instead of
     * new ones.
     */
    public byte[] getOrCreatePinToken() {
        if (ClientPinStore.getPinToken(App.getAppContext()) == null) {
            ClientPinStore.setPinToken(App.getAppContext(), generateRandomBytes());
        }
        return ClientPinStore.getPinToken(App.getAppContext());
    }

    public byte[] getStoredPinHash() {
        return ClientPinStore.getNewPin(App.getAppContext());
    }

    public BigInteger getRetries() {
        return ClientPinStore.getRemainingRetries(App.getAppContext());
    }

    /**
     * If the decrypted pinHashEnc matches the stored hash, returns the PIN token encrypted under
     * the shared secret as the CBOR map {2: token}. pinAuth is not among the fields this
     * subcommand requires.
     */
    public byte[] getPinToken() {

        if (pinProtocol == null || subCommand == null || keyAgreement == null || pinHashEnc == null) {
            fail(new CtapException("ClientPin request without mandatory parameters.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER));
            return null;
        }

        retries = getRetries();
        if (retries.intValue() == 0) {
            fail(new CtapException("ClientPin request without remaining retries.", CtapErrorCode.CTAP2_ERR_PIN_BLOCKED));
            return null;
        }

        if (getPinAttempts() >= 3) {
            fail(new CtapException("ClientPin request with too many attempts. power cycling is needed for further operations", CtapErrorCode.CTAP2_ERR_PIN_AUTH_BLOCKED));
            return null;
        }

        byte[] sharedSecret = HmacSecretHelper.getInstance().computeSharedSecret(getKeyPair(), this.keyAgreement);
        if (sharedSecret.length == 0) {
            fail(new CtapException("ClientPin request with invalid key agreement.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }

        // Here the retry is taken before decryption, so even a pinHashEnc that fails to decrypt
        // costs one retry.
        decrementRetries();

        try {
            byte[] receivedPinHash = AesCipher.decrypt(sharedSecret, pinHashEnc);
            if (!Arrays.equals(receivedPinHash, getStoredPinHash())) {
                Log.d(TAG, "getPinToken: saved pin does not match entered pin");
                // Same mismatch handling as changePin: a new key pair, one more mismatch, then
                // PIN_BLOCKED, PIN_AUTH_BLOCKED or PIN_INVALID according to the updated counters.
                KeyPair keys = HmacSecretHelper.getInstance().generateKeyPair();
                authenticatorKey = new CoseKey();
                authenticatorKey.keyType = new BigInteger("2");
                authenticatorKey.algorithm = CoseAlgorithm.fromCoseValue(new BigInteger("-25"));
                authenticatorKey.curve = new BigInteger("1");
                authenticatorKey.xCoordinate = EcKeyUtils.getXCoordinate(keys);
                authenticatorKey.yCoordinate = EcKeyUtils.getYCoordinate(keys);
                keyPair = keys;
                incrementPinAttempts();
                retries = getRetries();
                if (retries.intValue() == 0) {
                    fail(new CtapException("ClientPin request without remaining retries.",
                            CtapErrorCode.CTAP2_ERR_PIN_BLOCKED));
                    return null;
                } else {
                    if (getPinAttempts() == 3) {
                        fail(new CtapException("ClientPin request with too many attempts. power cycling is needed for further operations",
                                CtapErrorCode.CTAP2_ERR_PIN_AUTH_BLOCKED));
                        return null;
                    } else {
                        fail(new CtapException("ClientPin request with invalid pin.",
                                CtapErrorCode.CTAP2_ERR_PIN_INVALID));
                        return null;
                    }
                }
            }
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            fail(new CtapException("ClientPin request with invalid pin.", CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return null;
        }

        // A correct PIN restores 8 retries and clears mismatches before the token is sent.
        resetRetries();

        Map response = new Map();
        pinToken = getOrCreatePinToken();
        ByteString encToken = null;
        try {
            // Encrypted with the same shared secret the client used for pinHashEnc, so the client
            // decrypts it with its own copy of that secret.
            encToken = new ByteString(AesCipher.encrypt(sharedSecret, pinToken));
            response.put(new UnsignedInteger(2), encToken);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                new CborEncoder(baos).encode(new CborBuilder().add(response).build());
                return baos.toByteArray();
            } catch (CborException e) {
                e.printStackTrace();
            }
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answers with the CBOR map {3: retries}; for example, after two wrong PINs since the PIN was
     * set, this is {3: 6}.
     */
    public byte[] buildRetriesResponse() {
        Map response = new Map();
        retries = getRetries();
        response.put(new UnsignedInteger(3), new UnsignedInteger(retries));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            new CborEncoder(baos).encode(new CborBuilder().add(response).build());
            return baos.toByteArray();
        } catch (CborException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the persisted count and writes it back one higher.
     */
    public void incrementPinAttempts() {
        ClientPinStore.setConsecutiveMismatches(App.getAppContext(), getPinAttempts() + 1);
    }

    /**
     * Clears the per-request fields when the state becomes DONE; keyPair is kept so that a key
     * agreement carries over to the next request.
     */
    protected void resetState() {
        pinProtocol = null;
        subCommand = null;
        keyAgreement = null;
        pinAuth = null;
        newPinEnc = null;
        pinHashEnc = null;
        authenticatorKey = null;
        pinToken = null;
        retries = null;
    }

    /**
     * Restores 8 retries and clears consecutive mismatches. It runs when a PIN is set, when
     * changePin gets the correct current PIN, and when a PIN token request succeeds.
     */
    public void resetRetries() {
        ClientPinStore.setRemainingRetries(App.getAppContext(), new BigInteger(String.valueOf(8)));
        ClientPinStore.setConsecutiveMismatches(App.getAppContext(), 0);
    }
}
