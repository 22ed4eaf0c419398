/*
 * Computes the authenticator's hmac-secret extension output. The flow runs in a fixed order:
 * filterSupportedExtensions picks the supported names, and processExtension sends "hmac-secret" to
 * buildHmacSecretOutput. That method derives a shared secret from this side's key pair and the
 * platform's COSE key, checks saltAuth, decrypts one or two salts, runs each through hmacSha256
 * with clientDataHash, and encrypts the result under the shared secret. Failures in any step are
 * printed or logged, not thrown, and surface as null or an empty array. A single lazily created
 * instance is shared through getInstance.
 */
package app.fido.assertion;

import app.injection.Logger;

import app.crypto.AesCipher;
import app.util.HexUtils;
import bytes.ByteUtil;
import fido.ctap2.msg.CoseKey;
import fido.ctap2.msg.HmacSecretInput;
import crypto.DigestUtils;
import crypto.EcKeyUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class HmacSecretHelper {
    /**
     * The JVM creates INSTANCE when this holder class is first initialised, which happens on the
     * first getInstance call, so the constructor runs once without explicit locking.
     */
    private static class InstanceHolder {
        private static final HmacSecretHelper INSTANCE = new HmacSecretHelper();
    }
    private static final String TAG = "b";
    /**
     * Fixed at construction to the single name "hmac-secret"; both filterSupportedExtensions and
     * processExtension test membership against it.
     */
    private List<String> extensions = new ArrayList<>();

    private HmacSecretHelper() {
        extensions.add("hmac-secret");
    }

    public static HmacSecretHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns a new list of the requested names that are also in extensions, in the Set's
     * iteration order; null or empty input gives an empty list. Example: {"hmac-secret",
     * "credProtect"} yields ["hmac-secret"].
     */
    public List<String> filterSupportedExtensions(Set<String> requested) {
        List<String> supported = new ArrayList<>();
        if (requested == null || requested.size() == 0) return supported;

        for (String request : requested) {
            if (extensions.contains(request)) {
                supported.add(request);
            }
        }
        return supported;
    }

    /**
     * Callers must tell two failures apart: an unsupported name returns null, while a supported
     * name whose processing fails returns the empty array from buildHmacSecretOutput.
     */
    public byte[] processExtension(byte[] clientDataHash, String extension, KeyPair keyAgreement, HmacSecretInput input) {
        byte[] output = null;
        if (!extensions.contains(extension)) {
            return output;
        }
        if (extension.equals("hmac-secret")) {
            output = buildHmacSecretOutput(clientDataHash, keyAgreement, input);
        }
        return output;
    }

    /**
     * Returns null when key generation throws, because the exceptions are only printed; callers
     * must check for null before using the pair.
     */
    public KeyPair generateKeyPair() {
        KeyPair keyAgreement = null;
        try {
            keyAgreement = EcKeyUtils.generateKeyPair();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return keyAgreement;
    }

    /**
     * Each call creates a new SecureRandom and fills a fresh 64-byte buffer.
     */
    public byte[] generateRandomBytes() {
        SecureRandom random = new SecureRandom();
        byte[] buf = new byte[64];
        random.nextBytes(buf);
        return buf;
    }

    /**
     * Encodes this side's private key and a public key rebuilt from the peer COSE key's x and y
     * coordinates, passes both to EcKeyUtils.generateSecret, and hashes that secret with SHA-256,
     * giving 32 bytes. Any failure leaves or returns an empty array, which buildHmacSecretOutput
     * treats as failure.
     */
    public byte[] computeSharedSecret(KeyPair keyAgreement, CoseKey extCoseKey) {
        byte[] privateKey = new byte[0];
        byte[] publicKey = new byte[0];
        try {
            privateKey = EcKeyUtils.encodePrivateKey(keyAgreement.getPrivate());
            publicKey = EcKeyUtils.encodePublicKey(EcKeyUtils.toPublicKey(extCoseKey.xCoordinate, extCoseKey.yCoordinate));
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Stops before the agreement step when either encoding failed, so generateSecret never
        // receives empty key bytes.
        if (privateKey.length == 0 || publicKey.length == 0) {
            return new byte[0];
        }

        byte[] sharedSecret = new byte[0];
        try {
            sharedSecret = DigestUtils.hash("SHA-256", EcKeyUtils.generateSecret(privateKey, publicKey));
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return sharedSecret;
    }

    private byte[] hmacSha256(byte[] key, byte[] data) {
        return DigestUtils.hmac("HmacSHA256", key, data);
    }

    /**
     * Builds salt1 followed by salt2 (64 bytes) when both are present, or salt1 alone (32 bytes),
     * and encrypts it with the shared secret as key. A null salt1 or a cipher exception returns
     * null.
     */
    private byte[] computeHmacSecret(byte[] sharedSecret, byte[] salt1, byte[] salt2) {
        byte[] salts = null;

        if (salt1 != null && salt2 != null) {
            salts = ByteUtil.concat(salt1, salt2);
        } else if (salt1 != null) {
            salts = salt1;
        }

        if (salts != null) {
            Logger.debug(TAG, "Plain HMAC-Secret output: " + salts.length + " bytes");
            try {
                return AesCipher.encrypt(sharedSecret, salts);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * saltAuth is checked before anything is decrypted, so a mismatched saltEnc is rejected
     * without calling AesCipher. Every failure path returns an empty array, never null.
     */
    private byte[] buildHmacSecretOutput(byte[] clientDataHash, KeyPair keyAgreement, HmacSecretInput input) {
        byte[] sharedSecret = computeSharedSecret(keyAgreement, input.keyAgreement);
        if (sharedSecret == null || sharedSecret.length == 0) {
            Logger.debug(TAG, "Unable to compute shared secret.");
            return new byte[0];
        }
        // The authenticator recomputes saltAuth over the still-encrypted saltEnc and compares it
        // byte for byte with the platform's value.
        byte[] saltAuth = deriveSaltAuth(sharedSecret, input.saltEnc);
        Logger.debug(TAG, "saltAuth by Platform:      " + HexUtils.bytesToHex(input.saltAuth));
        Logger.debug(TAG, "saltAuth by Authenticator: " + HexUtils.bytesToHex(saltAuth));
        if (!Arrays.equals(saltAuth, input.saltAuth)) {
            Logger.debug(TAG, "saltEnc value does not verified.");
            return new byte[0];
        } else {
            Logger.debug(TAG, "saltEnc value verified.");
        }
        byte[][] salts = decryptSalts(sharedSecret, input.saltEnc);
        byte[] salt1;
        byte[] salt2 = null;
        // decryptSalts returns only null or an array of one or two salts, so the final branch is
        // not reached with decryptSalts as it stands.
        if (salts == null || salts.length == 0) {
            Logger.debug(TAG, "Unable to retrieve salts.");
            return new byte[0];
        } else if (salts.length == 1) {
            Logger.debug(TAG, "One salt retrieved.");
            salt1 = hmacSha256(clientDataHash, salts[0]);
        } else if (salts.length == 2) {
            Logger.debug(TAG, "Two salts retrieved.");
            salt1 = hmacSha256(clientDataHash, salts[0]);
            salt2 = hmacSha256(clientDataHash, salts[1]);
        } else {
            Logger.debug(TAG, "More than wo salts retrieved!");
            return new byte[0];
        }

        // In the one-salt case salt2 stays null, so computeHmacSecret encrypts only the 32-byte
        // salt1.
        byte[] hmacSecret = computeHmacSecret(sharedSecret, salt1, salt2);
        if (hmacSecret == null) {
            return new byte[0];
        } else {
            Logger.debug(TAG, "Cipher HMAC-Secret output: " + HexUtils.bytesToHex(hmacSecret));
            return hmacSecret;
        }
    }

    // The decrypted saltEnc holds either one or two 32-byte salts
    private byte[][] decryptSalts(byte[] sharedSecret, byte[] saltEnc) {
        // The decrypted length alone picks the case: 32 bytes gives one salt, and 64 bytes is
        // split into [0,32) and [32,64). Any other length, a null result or a cipher exception
        // falls through to return null.
        byte[][] salts;
        try {
            byte[] saltDec = AesCipher.decrypt(sharedSecret, saltEnc);
            Logger.debug(TAG, "decryptedSaltEnc: " + HexUtils.bytesToHex(saltDec));
            if (saltDec != null && saltDec.length == 32) {
                salts = new byte[1][32];
                salts[0] = saltDec;
                Logger.debug(TAG, "One salt case: " + HexUtils.bytesToHex(salts[0]));
                return salts;
            } else if (saltDec != null && saltDec.length == 64) {
                salts = new byte[2][32];
                salts[0] = Arrays.copyOfRange(saltDec, 0, 32);
                salts[1] = Arrays.copyOfRange(saltDec, 32, 64);
                Logger.debug(TAG, "Two salts case: " + HexUtils.bytesToHex(salts[0]) + ", " + HexUtils.bytesToHex(salts[1]));
                return salts;
            }
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        Logger.debug(TAG, "Unable to retrieve salts!");
        return null;
    }

    /**
     * Returns the first 16 bytes of HMAC-SHA256 keyed with the shared secret over saltEnc; for
     * example, a 32-byte MAC keeps bytes 0 to 15. A null or empty MAC returns null.
     */
    public byte[] deriveSaltAuth(byte[] sharedSecret, byte[] saltEnc) {
        byte[] hmac = DigestUtils.hmac("HmacSHA256", sharedSecret, saltEnc);
        if (hmac == null || hmac.length == 0) {
            return null;
        } else {
            return Arrays.copyOfRange(hmac, 0, 16);
        }
    }
}
