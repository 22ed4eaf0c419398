/*
 * Checks that KeyStoreHelper signs with keys held in its key store. One test reads the attestation
 * certificates through AttestationCertificates, checks the attestation certificate against the
 * root certificate's public key, and then verifies a signature made under the attestation key
 * alias. The other test makes an EC key through KeyPairFactory and verifies a signature made under
 * that key's alias. Both tests hand sign the Base64 text of DATA but verify against the raw bytes,
 * so they pass only if sign signs the decoded bytes.
 */
package app.crypto;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.attestation.AttestationCertificates;

import crypto.KeyPairFactory;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreHelperTest {
    private static final byte[] DATA = "authenticatorData|clientDataHash".getBytes();

    /**
     * Checks the signature against the same DATA the tests sign, so a signature over any other
     * bytes, such as the Base64 text itself, gives false.
     */
    private static boolean verifies(PublicKey key, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(DATA);
        return verifier.verify(signature);
    }

    /**
     * Parses DER bytes into a certificate; bad bytes throw a CertificateException, which fails the
     * test.
     */
    private static X509Certificate certificate(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    @Test
    public void attestationCertificatesLoadFromTheAssetsAndTheAttestationKeySigns() throws Exception {
        KeyStoreHelper helper = new KeyStoreHelper();
        KeyStore keyStore = helper.loadKeyStore();
        AttestationCertificates attestation = new AttestationCertificates.Builder(keyStore).build();

        X509Certificate attestationCertificate = certificate(attestation.getAttestationCertificateBytes());
        // verify throws if the root's key did not sign the attestation certificate, so the test
        // stops before anything is signed.
        attestationCertificate.verify(certificate(attestation.getRootCertificateBytes()).getPublicKey());
        byte[] signature = helper.sign(Base64.encodeToString(DATA, Base64.DEFAULT), keyStore, attestation.getAttestationKeyAlias());
        assertTrue(verifies(attestationCertificate.getPublicKey(), signature));
    }

    @Test
    public void aKeyMadeThroughTheKeyStoreSignsUnderItsAlias() throws Exception {
        // The key is made under the same alias the helper signs with below, and this pair's public
        // half is the key the signature is checked against.
        KeyPair pair = KeyPairFactory.generateKeyPair(true, "credential-alias", "EC");
        KeyStoreHelper helper = new KeyStoreHelper();

        byte[] signature = helper.sign(Base64.encodeToString(DATA, Base64.DEFAULT), helper.loadStore(), "credential-alias");
        assertTrue(verifies(pair.getPublic(), signature));
    }
}
