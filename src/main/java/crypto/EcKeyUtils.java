/*
 * Handles P-256 keys for ECDH. It generates key pairs, encodes private keys as PKCS#8 and public
 * keys as X.509, rebuilds a public key from raw x and y, and derives a shared secret.
 * generateSecret takes exactly the byte forms that the two encode methods return, so keys can be
 * kept as bytes and combined later. The coordinate getters return each coordinate as exactly 32
 * bytes, the input toPublicKey turns back into a key.
 */
package crypto;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

/**
 * P-256 (secp256r1) key helpers for the CTAP2 key agreement: key pairs, encodings, the raw
 * coordinates a COSE key carries, and ECDH.
 */
public class EcKeyUtils {
    private static final String CURVE = "secp256r1";
    /**
     * A P-256 coordinate fits in 32 bytes.
     */
    private static final int COORDINATE_LENGTH = 32;

    public EcKeyUtils() {
    }

    public static KeyPair generateKeyPair() throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // The named-curve spec selects P-256; the default provider chooses the implementation.
        generator.initialize(new ECGenParameterSpec(CURVE));
        return generator.generateKeyPair();
    }

    public static byte[] encodePrivateKey(PrivateKey key) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Gives the DER PKCS#8 bytes that generateSecret expects as its privateKey.
        return KeyFactory.getInstance("EC").getKeySpec(key, PKCS8EncodedKeySpec.class).getEncoded();
    }

    public static byte[] encodePublicKey(PublicKey key) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Gives X.509 SubjectPublicKeyInfo bytes, the form generateSecret expects as its
        // publicKey, not raw x and y.
        return KeyFactory.getInstance("EC").getKeySpec(key, X509EncodedKeySpec.class).getEncoded();
    }

    public static PublicKey toPublicKey(byte[] x, byte[] y) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
        try {
            // AlgorithmParameters turns the curve name into the full ECParameterSpec that
            // ECPublicKeySpec needs.
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(CURVE));
            ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
            // Signum 1 reads x and y as unsigned big-endian, so a leading byte of 0x80 or above is
            // not taken as negative.
            ECPoint point = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, spec));
        } catch (InvalidParameterSpecException e) {
            // The exception is rewrapped so callers only have to handle the declared
            // InvalidKeySpecException.
            throw new InvalidKeySpecException(e);
        }
    }

    public static byte[] generateSecret(byte[] privateKey, byte[] publicKey) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        KeyFactory factory = KeyFactory.getInstance("EC");
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(factory.generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
        // true marks this as the last and only phase, as two-party ECDH needs.
        agreement.doPhase(factory.generatePublic(new X509EncodedKeySpec(publicKey)), true);
        // Returns the shared point's raw x coordinate, 32 bytes for P-256, with no key derivation
        // applied.
        return agreement.generateSecret();
    }

    public static byte[] getXCoordinate(KeyPair keys) {
        return toFixedLength(((ECPublicKey) keys.getPublic()).getW().getAffineX());
    }

    public static byte[] getYCoordinate(KeyPair keys) {
        return toFixedLength(((ECPublicKey) keys.getPublic()).getW().getAffineY());
    }

    private static byte[] toFixedLength(BigInteger value) {
        // toByteArray uses signed two's complement, so a value with its top bit set gains a
        // leading zero byte (33 bytes) and a small value comes out shorter than 32 bytes.
        byte[] bytes = value.toByteArray();
        if (bytes.length == COORDINATE_LENGTH) {
            return bytes;
        }
        byte[] out = new byte[COORDINATE_LENGTH];
        int copy = Math.min(bytes.length, COORDINATE_LENGTH);
        // Copies the last min(length, 32) bytes, aligned to the right. For 33 bytes, copy is 32
        // and the source starts at 1, dropping the sign byte. For 31 bytes, copy is 31 and the
        // destination starts at 1, leaving out[0] as a zero pad.
        System.arraycopy(bytes, bytes.length - copy, out, COORDINATE_LENGTH - copy, copy);
        return out;
    }
}
