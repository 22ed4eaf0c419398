package crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;

/**
 * Key pairs in the Android keystore: P-256 signing keys made under an alias, and the pair or
 * certificate stored under an alias.
 */
public class KeyPairFactory {

    /**
     * Makes a P-256 key pair for SHA-256 signatures under the alias. The flag is passed by every
     * caller as true; its meaning is not known and it does not change the key.
     */
    public static KeyPair generateKeyPair(boolean flag, String alias, String algorithm) throws InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build());
        return generator.generateKeyPair();
    }

    public static KeyPair createKeyPair(boolean flag, String alias, String algorithm) throws InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException {
        return generateKeyPair(flag, alias, algorithm);
    }

    /** The pair stored under the alias, or null when the alias holds no key. */
    public static KeyPair getKeyPair(KeyStore keyStore, String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        Certificate certificate = keyStore.getCertificate(alias);
        if (privateKey == null || certificate == null) {
            return null;
        }
        return new KeyPair(certificate.getPublicKey(), privateKey);
    }

    public static X509Certificate getCertificate(KeyStore keyStore, String alias) throws KeyStoreException {
        return (X509Certificate) keyStore.getCertificate(alias);
    }
}
