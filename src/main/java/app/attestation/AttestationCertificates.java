/*
 * Provides the root and attestation certificates, with the attestation key alias, after making
 * sure both key pairs are in the given key store. Builder.build() fills in default asset file
 * names, then loads the root key and then the attestation key. Each load reads the entry under a
 * fixed alias. When the entry is absent, it reads the pair and certificate from a .p12 asset,
 * imports them under that alias and reads them back. The root must load first because the
 * attestation key is imported with a chain ending in the root certificate. The finished object
 * exposes only encoded certificates and the attestation alias.
 */
package app.attestation;

import com.melrario.authenticator.app.App;

import app.injection.Logger;

import app.crypto.KeyStoreHelper;

import crypto.KeyPairFactory;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Objects;

/**
 * Holds the two certificates and the attestation alias; the constructor checks the key pairs and
 * root alias for null but does not store them.
 */
public final class AttestationCertificates {
    private static final String TAG = "a";
    private final X509Certificate rootCertificate;
    private final String attestationKeyAlias;
    private final X509Certificate attestationCertificate;

    /**
     * Each argument is checked in parameter order, and the first null one ends construction with a
     * plain Exception naming it.
     */
    public AttestationCertificates (String rootKeyAlias, KeyPair rootKeyPair, X509Certificate rootCertificate, String attestationKeyAlias, KeyPair attestationkeyPair, X509Certificate attestationCertificate) throws Exception{

        // build() ends here with an Exception when a load step left a field null without failing.
        if (rootKeyAlias == null) {
            throw new Exception("rootKeyAlias must not be null.");
        }

        if (rootKeyPair == null) {
            throw new Exception("rootKeyPair must not be null.");
        }

        if (rootCertificate == null) {
            throw new Exception("rootCertificate must not be null.");
        }

        if (attestationKeyAlias == null) {
            throw new Exception("attestationKeyAlias must not be null.");
        }

        if (attestationkeyPair == null) {
            throw new Exception("attestationKeyPair must not be null.");
        }

        if (attestationCertificate == null) {
            throw new Exception("attestationCertificate must not be null.");
        }

        this.rootCertificate = rootCertificate;
        this.attestationKeyAlias = attestationKeyAlias;
        this.attestationCertificate = attestationCertificate;
    }

    /**
     * Returns the DER encoding from X509Certificate.getEncoded, which throws
     * CertificateEncodingException if the certificate cannot be encoded.
     */
    public byte[] getAttestationCertificateBytes () throws CertificateEncodingException {
        return attestationCertificate.getEncoded();
    }

    public String getAttestationKeyAlias () {
        return attestationKeyAlias;
    }

    /**
     * Same encoding as getAttestationCertificateBytes, for the root certificate.
     */
    public byte[] getRootCertificateBytes () throws CertificateEncodingException {
        return rootCertificate.getEncoded();
    }

    /**
     * Collects the key store and optional asset file names. build() does all the loading, so
     * nothing touches the key store before it is called. loadRootKey and loadAttestationKey write
     * the fields, and build() reads them back.
     */
    public static final class Builder {
        private KeyStore keyStore;
        private KeyPair attestationKeyPair;
        private KeyPair rootKeyPair;
        private String attestationFileName;
        private String rootFileName;
        private String attestationKeyAlias;
        private X509Certificate attestationCertificate;
        private X509Certificate rootCertificate;
        private String rootKeyAlias;
        /**
         * A null key store is rejected at once with a NullPointerException carrying the given
         * message.
         */
        public Builder (KeyStore androidKeyStore) {
            Objects.requireNonNull(androidKeyStore, "androidKeyStore == null");
            this.keyStore = androidKeyStore;
        }

        /**
         * Unset file names, or names set to null, fall back to root.p12 and attestation.p12 just
         * before loading. Example: with only setRootFileName("custom.p12"), the root comes from
         * custom.p12 and the attestation key from attestation.p12. Load failures surface as
         * IllegalStateException, and fields left null surface as an Exception from the
         * constructor.
         */
        public AttestationCertificates build () throws Exception{

            if (this.rootFileName == null) {
                this.rootFileName = "root.p12";
            }

            if (this.attestationFileName == null) {
                this.attestationFileName = "attestation.p12";
            }

            // The order matters: the import path in loadAttestationKey builds its chain from
            // rootCertificate, which only loadRootKey sets.
            loadRootKey();
            loadAttestationKey();

            return new AttestationCertificates(rootKeyAlias, rootKeyPair, rootCertificate, attestationKeyAlias, attestationKeyPair, attestationCertificate);
        }

        /**
         * Takes effect at the next build(); passing null restores the default name.
         */
        public Builder setAttestationFileName (String fileName) {
            this.attestationFileName = fileName;
            return this;
        }

        public Builder setRootFileName (String fileName) {
            this.rootFileName = fileName;
            return this;
        }

        /**
         * Reads the root entry under a fixed alias. A null result from getKeyPair is taken to mean
         * the entry is absent, and that triggers the import from the asset file.
         */
        private void loadRootKey () {
            PrivateKey privateKey = null;

            this.rootKeyAlias = "ROOT_KEY_ALIAS_EC";
            try {
                this.rootKeyPair = KeyPairFactory.getKeyPair(this.keyStore, this.rootKeyAlias);
                if (this.rootKeyPair == null) {

                    // The asset is opened twice, once for key pairs and once for certificates,
                    // because each helper reads its own stream. Only the first entry of each list
                    // is used. An empty list throws IndexOutOfBoundsException, which the last
                    // catch wraps.
                    List<KeyPair> kpList = KeyStoreHelper.loadKeyPairs(KeyStoreHelper.openAssetStream(App.getAppContext(), this.rootFileName), "<KEYSTORE_PASSWORD>");

                    List<X509Certificate> crtList = KeyStoreHelper.loadCertificates(KeyStoreHelper.openAssetStream(App.getAppContext(), this.rootFileName), "<KEYSTORE_PASSWORD>");
                    this.rootKeyPair = kpList.get(0);
                    this.rootCertificate = crtList.get(0);


                    privateKey = rootKeyPair.getPrivate();
                    rootKeyPair.getPublic();
                    rootCertificate.getEncoded();
                    // The certificate is imported first and read back from the key store, and that
                    // stored copy becomes the one-element chain for the private key import. The
                    // pair is then re-read so that rootKeyPair reflects the stored entry.
                    KeyStoreHelper.importCertificate(rootCertificate, this.rootKeyAlias);
                    rootCertificate = KeyPairFactory.getCertificate(this.keyStore, this.rootKeyAlias);
                    KeyStoreHelper.importPrivateKey(new X509Certificate[]{rootCertificate}, privateKey, this.rootKeyAlias);
                    this.rootKeyPair = KeyPairFactory.getKeyPair(this.keyStore, this.rootKeyAlias);
                    Logger.debug(AttestationCertificates.TAG, "Root KeyPair Imported");

                } else {
                    // For an existing entry only the certificate still has to be fetched, because
                    // the pair was already read above.
                    this.rootCertificate = KeyPairFactory.getCertificate(this.keyStore, this.rootKeyAlias);
                    Logger.debug(AttestationCertificates.TAG, "Root KeyPair Loaded");

                }

            }

            catch (NoSuchAlgorithmException e) {
                // Failures are rethrown with their cause, so build() stops before the
                // attestation key is loaded.
                throw new IllegalStateException(e);
            } catch (UnrecoverableKeyException e) {
                throw new IllegalStateException(e);
            } catch (InvalidAlgorithmParameterException e) {
                throw new IllegalStateException(e);
            } catch (NoSuchProviderException e) {
                throw new IllegalStateException(e);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Follows the same steps as loadRootKey, with its own fixed alias and file.
         * rootCertificate must already be set, which build() ensures by calling loadRootKey first.
         */
        private void loadAttestationKey () {
            PrivateKey privateKey = null;

            this.attestationKeyAlias = "ATTESTATION_KEY_ALIAS_EC";

            try {
                this.attestationKeyPair = KeyPairFactory.getKeyPair(this.keyStore, this.attestationKeyAlias);

                if (this.attestationKeyPair == null) {

                    // As for the root, each list is read from a fresh stream and only its first
                    // entry is used.
                    List<KeyPair> kpList = KeyStoreHelper.loadKeyPairs(KeyStoreHelper.openAssetStream(App.getAppContext(), this.attestationFileName), "<KEYSTORE_PASSWORD>");

                    List<X509Certificate> crtList = KeyStoreHelper.loadCertificates(KeyStoreHelper.openAssetStream(App.getAppContext(), this.attestationFileName), "<KEYSTORE_PASSWORD>");
                    this.attestationKeyPair = kpList.get(0);
                    this.attestationCertificate = crtList.get(0);



                    attestationKeyPair.getPublic();
                    privateKey = attestationKeyPair.getPrivate();

                    this.attestationCertificate.getEncoded();

                    KeyStoreHelper.importCertificate(this.attestationCertificate, this.attestationKeyAlias);
                    // The stored copy of the certificate, not the one parsed from the asset, heads
                    // the chain imported below.
                    attestationCertificate = KeyPairFactory.getCertificate(this.keyStore, this.attestationKeyAlias);
                    // The attestation key is stored with a chain ending in the root certificate.
                    KeyStoreHelper.importPrivateKey(new X509Certificate[]{attestationCertificate, rootCertificate}, privateKey, this.attestationKeyAlias);
                    this.attestationKeyPair = KeyPairFactory.getKeyPair(this.keyStore, this.attestationKeyAlias);
                    Logger.debug(AttestationCertificates.TAG, "Attestation KeyPair Imported");

                } else {
                    // When the entry exists, its certificate comes from the key store, and
                    // rootCertificate is not used on this path.
                    this.attestationCertificate = KeyPairFactory.getCertificate(this.keyStore, this.attestationKeyAlias);
                    Logger.debug(AttestationCertificates.TAG, "Attestation KeyPair Loaded");
                }

            }

            catch (NoSuchAlgorithmException e) {
                // Failures are rethrown with their cause, as in loadRootKey.
                throw new IllegalStateException(e);
            } catch (UnrecoverableKeyException e) {
                throw new IllegalStateException(e);
            } catch (InvalidAlgorithmParameterException e) {
                throw new IllegalStateException(e);
            } catch (NoSuchProviderException e) {
                throw new IllegalStateException(e);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
