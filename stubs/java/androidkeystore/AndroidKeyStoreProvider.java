/*
 * In-memory imitation of the device's AndroidKeyStore provider, backed by one process-wide map of
 * entries. Unlike the device keystore, which keeps keys inside the keystore and returns no encoded
 * private key material, keys here are ordinary software keys whose bytes are reachable.
 */
package androidkeystore;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.x509.X509V3CertificateGenerator;

/**
 * STAND-IN for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks. It is not part
 * of the program: the host (test runner, start runner) installs it as a device would provide it.
 * Keys are software keys held in memory, one store for the whole process:
 * - KeyStore "AndroidKeyStore": entries set and read by alias; protection parameters are ignored;
 * - KeyPairGenerator "EC": honours KeyGenParameterSpec's alias and curve (default secp256r1) and
 *   stores the pair with a self-signed certificate;
 * - KeyGenerator "AES" and "HmacSHA256": honour the spec's alias and key size and store the key.
 * KeyGenParameterSpec is read by reflection, so the provider works from any class loader.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private static final Map<String, Stored> ENTRIES = new ConcurrentHashMap<>();

    private static final class Stored {
        final KeyStore.Entry entry;
        final Date created = new Date();

        Stored(KeyStore.Entry entry) {
            this.entry = entry;
        }
    }

    /** Installs the provider once per process. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in of the Android keystore");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "EC", EcGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new EcGenerator();
            }
        });
        for (String algorithm : new String[]{"AES", "HmacSHA256"}) {
            putService(new Service(this, "KeyGenerator", algorithm, SecretGenerator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new SecretGenerator(algorithm);
                }
            });
        }
    }

    private static Object read(AlgorithmParameterSpec spec, String getter) throws InvalidAlgorithmParameterException {
        try {
            Method method = spec.getClass().getMethod(getter);
            return method.invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new InvalidAlgorithmParameterException("expected a KeyGenParameterSpec, got " + spec, e);
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Stored stored = ENTRIES.get(alias);
            if (stored == null) {
                return null;
            }
            if (stored.entry instanceof KeyStore.PrivateKeyEntry) {
                return ((KeyStore.PrivateKeyEntry) stored.entry).getPrivateKey();
            }
            if (stored.entry instanceof KeyStore.SecretKeyEntry) {
                return ((KeyStore.SecretKeyEntry) stored.entry).getSecretKey();
            }
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Stored stored = ENTRIES.get(alias);
            return stored != null && stored.entry instanceof KeyStore.PrivateKeyEntry
                    ? ((KeyStore.PrivateKeyEntry) stored.entry).getCertificateChain() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Stored stored = ENTRIES.get(alias);
            if (stored == null) {
                return null;
            }
            if (stored.entry instanceof KeyStore.PrivateKeyEntry) {
                return ((KeyStore.PrivateKeyEntry) stored.entry).getCertificate();
            }
            if (stored.entry instanceof KeyStore.TrustedCertificateEntry) {
                return ((KeyStore.TrustedCertificateEntry) stored.entry).getTrustedCertificate();
            }
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Stored stored = ENTRIES.get(alias);
            return stored == null ? null : stored.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (key instanceof PrivateKey) {
                ENTRIES.put(alias, new Stored(new KeyStore.PrivateKeyEntry((PrivateKey) key, chain)));
            } else if (key instanceof SecretKey) {
                ENTRIES.put(alias, new Stored(new KeyStore.SecretKeyEntry((SecretKey) key)));
            } else {
                throw new KeyStoreException("unsupported key " + key);
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate certificate) {
            ENTRIES.put(alias, new Stored(new KeyStore.TrustedCertificateEntry(certificate)));
        }

        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) {
            ENTRIES.put(alias, new Stored(entry));
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Stored stored = ENTRIES.get(alias);
            return stored == null ? null : stored.entry;
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Stored stored = ENTRIES.get(alias);
            return stored != null && !(stored.entry instanceof KeyStore.TrustedCertificateEntry);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Stored stored = ENTRIES.get(alias);
            return stored != null && stored.entry instanceof KeyStore.TrustedCertificateEntry;
        }

        @Override
        public String engineGetCertificateAlias(Certificate certificate) {
            for (String alias : ENTRIES.keySet()) {
                if (certificate.equals(engineGetCertificate(alias))) {
                    return alias;
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class EcGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private AlgorithmParameterSpec curve;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new InvalidParameterException("the Android keystore needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = (String) read(spec, "getKeystoreAlias");
            AlgorithmParameterSpec given = (AlgorithmParameterSpec) read(spec, "getAlgorithmParameterSpec");
            curve = given != null ? given : new ECGenParameterSpec("secp256r1");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(curve);
                KeyPair pair = generator.generateKeyPair();
                X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
                X500Principal subject = new X500Principal("CN=" + alias);
                certificate.setSerialNumber(BigInteger.ONE);
                certificate.setIssuerDN(subject);
                certificate.setSubjectDN(subject);
                certificate.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
                certificate.setNotAfter(new Date(System.currentTimeMillis() + 3_650L * 86_400_000L));
                certificate.setPublicKey(pair.getPublic());
                certificate.setSignatureAlgorithm("SHA256withECDSA");
                Certificate[] chain = {certificate.generate(pair.getPrivate())};
                ENTRIES.put(alias, new Stored(new KeyStore.PrivateKeyEntry(pair.getPrivate(), chain)));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("key generation failed for " + alias, e);
            }
        }
    }

    public static final class SecretGenerator extends KeyGeneratorSpi {
        private final String algorithm;
        private String alias;
        private int keySize = 256;

        SecretGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("the Android keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            alias = (String) read(spec, "getKeystoreAlias");
            int size = (Integer) read(spec, "getKeySize");
            keySize = size > 0 ? size : 256;
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new InvalidParameterException("the Android keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] material = new byte[keySize / 8];
            new SecureRandom().nextBytes(material);
            SecretKey key = new SecretKeySpec(material, algorithm);
            ENTRIES.put(alias, new Stored(new KeyStore.SecretKeyEntry(key)));
            return key;
        }
    }
}
