/*
 * Plays the platform side of an hmac-secret exchange against HmacSecretHelper. It runs ECDH with
 * the helper's public key and hashes the result into the shared secret. It then encrypts a 32-byte
 * salt under that secret and authenticates the ciphertext. The helper's output, decrypted with the
 * same secret, must equal HMAC-SHA256 of the salt keyed by credRandom. Once a single bit of
 * saltAuth is flipped, the helper must return an empty array instead.
 */
package app.fido.assertion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fido.ctap2.msg.CoseKey;
import fido.ctap2.msg.HmacSecretInput;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform's side of hmac-secret (CTAP2 spec), computed here with plain JCA. */
@RunWith(RobolectricTestRunner.class)
public class HmacSecretHelperTest {

    /**
     * Keeps the last 32 bytes of the big-endian form. toByteArray adds a leading zero sign byte
     * when the top bit is set, so 33 bytes become bytes 1 to 32.
     */
    private static byte[] fixed(BigInteger coordinate) {
        byte[] raw = coordinate.toByteArray();
        return Arrays.copyOfRange(raw, raw.length - 32, raw.length);
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /**
     * Uses a zero IV and no padding, so the data must be a whole number of 16-byte blocks; the
     * 32-byte salt encrypts to 32 bytes. The same settings serve both directions, so the test's
     * encryption and decryption match.
     */
    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    @Test
    public void hmacSecretAnswersTheSaltUnderTheSharedSecretAndRefusesABadSaltAuth() throws Exception {
        HmacSecretHelper helper = HmacSecretHelper.getInstance();
        KeyPair authenticator = helper.generateKeyPair();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair platform = generator.generateKeyPair();

        KeyAgreement ecdh = KeyAgreement.getInstance("ECDH");
        ecdh.init(platform.getPrivate());
        ecdh.doPhase(authenticator.getPublic(), true);
        // For ECDH, generateSecret returns the shared point's x-coordinate. Its SHA-256 is the
        // 32-byte key used below for both AES and HMAC.
        byte[] sharedSecret = MessageDigest.getInstance("SHA-256").digest(ecdh.generateSecret());

        byte[] credRandom = new byte[32];
        Arrays.fill(credRandom, (byte) 7);
        byte[] salt = new byte[32];
        Arrays.fill(salt, (byte) 3);
        HmacSecretInput input = new HmacSecretInput();
        input.keyAgreement = new CoseKey();
        // The platform's public key reaches the helper only as raw 32-byte x and y values. From
        // these and its own private key, the helper must reach the same shared secret for the
        // output check to pass.
        input.keyAgreement.xCoordinate = fixed(((ECPublicKey) platform.getPublic()).getW().getAffineX());
        input.keyAgreement.yCoordinate = fixed(((ECPublicKey) platform.getPublic()).getW().getAffineY());
        input.saltEnc = aes(Cipher.ENCRYPT_MODE, sharedSecret, salt);
        // saltAuth is the first 16 bytes of HMAC-SHA256 over the encrypted salt.
        input.saltAuth = Arrays.copyOf(hmac(sharedSecret, input.saltEnc), 16);

        byte[] output = helper.processExtension(credRandom, "hmac-secret", authenticator, input);
        // Decrypting the helper's output gives HMAC-SHA256(credRandom, salt), which shows the
        // helper decrypted the salt and used credRandom as the key.
        assertArrayEquals(hmac(credRandom, salt), aes(Cipher.DECRYPT_MODE, sharedSecret, output));

        // Flips the low bit of the first byte and changes nothing else, so the failed saltAuth
        // check is the only reason for the empty result.
        input.saltAuth[0] ^= 1;
        assertEquals(0, helper.processExtension(credRandom, "hmac-secret", authenticator, input).length);
    }
}
