/*
 * Moves keys and certificates between PKCS#12 streams, app assets and the AndroidKeyStore, and
 * signs data with keys held in a key store. Data can flow from openAssetStream into
 * loadCertificates or loadKeyPairs, then into importCertificate or importPrivateKey, and later
 * into sign with a store from loadKeyStore. Every AndroidKeyStore access calls load(null) first,
 * because a KeyStore must be loaded before entries are read or written. The static methods keep no
 * state between calls.
 */
package app.crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.util.Base64;

import app.injection.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import app.util.HexUtils;

public class KeyStoreHelper {
   private static final String logTag = "b";

   public static void importCertificate(X509Certificate certificate, String alias) throws Exception {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      keyStore.setCertificateEntry(alias, certificate);
   }

   public static void importPrivateKey(X509Certificate[] chain, PrivateKey privateKey, String alias) throws Exception {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      // The entry may only sign and verify with SHA-256 digests, matching the SHA256withECDSA
      // signature built in sign. chain must be non-empty and its first certificate's key algorithm
      // must match privateKey, or the PrivateKeyEntry constructor throws IllegalArgumentException.
      keyStore.setEntry(alias, new KeyStore.PrivateKeyEntry(privateKey, chain), (new KeyProtection.Builder(KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)).setDigests(new String[]{"SHA-256"}).build());
      String tag = logTag;
      Logger.debug(tag, String.format("Import %s key to AndroidKeyStore successfully.", alias));
   }

   /**
    * Returns an open stream over the named asset, or null when it cannot be opened; the
    * IOException is only printed. The caller owns the returned stream and must close it.
    */
   public static InputStream openAssetStream(Context context, String fileName) {
      AssetManager assets = context.getApplicationContext().getAssets();
      InputStream result = null;

      InputStream stream;
      try {
         stream = assets.open(fileName);
      } catch (IOException e) {
         e.printStackTrace();
         return result;
      }

      result = stream;
      return result;
   }

   /**
    * Reads one certificate per alias, in the key store's enumeration order, and logs each as hex
    * of its DER encoding. password must be non-null, since toCharArray is called on it.
    */
   public static List<X509Certificate> loadCertificates(InputStream stream, String password) throws 
	   Exception {
      ArrayList certificates = new ArrayList();
      KeyStore keyStore = KeyStore.getInstance("pkcs12");
      try {
         keyStore.load(stream, password.toCharArray());
      } finally {
         // The stream is closed here even when load throws, so callers must not reuse it after
         // this call.
         stream.close();
      }
      Enumeration aliases = keyStore.aliases();

      while (aliases.hasMoreElements()) {
         X509Certificate certificate = (X509Certificate)keyStore.getCertificate((String)aliases.nextElement());
         certificates.add(certificate);
         String tag = logTag;
         StringBuilder message = new StringBuilder();
         message.append("Retrieved x5c from P12 file: ");
         message.append(HexUtils.bytesToHex(certificate.getEncoded()));
         Logger.debug(tag, message.toString());
      }

      return certificates;
   }

   /**
    * Builds one KeyPair per alias, taking the private key from the key entry and the public key
    * from that alias's certificate. The same password unlocks both the file and every key entry.
    */
   public static List<KeyPair> loadKeyPairs(InputStream stream, String password) throws 
   	Exception {
      ArrayList keyPairs = new ArrayList();
      KeyStore keyStore = KeyStore.getInstance("pkcs12");
      try {
         keyStore.load(stream, password.toCharArray());
      } finally {
         stream.close();
      }
      Enumeration aliases = keyStore.aliases();

      while(aliases.hasMoreElements()) {
         String alias = (String)aliases.nextElement();
         // getKey returns null for an alias without a key entry, so such an alias yields a KeyPair
         // whose private half is null.
         PrivateKey privateKey = (PrivateKey)keyStore.getKey(alias, password.toCharArray());
         PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
         keyPairs.add(new KeyPair(publicKey, privateKey));
         String tag = logTag;
         StringBuilder message = new StringBuilder();
         message.append("Retrieved PuK from P12 file: ");
         message.append(HexUtils.bytesToHex(publicKey.getEncoded()));
         Logger.debug(tag, message.toString());
      }

      return keyPairs;
   }

   /**
    * Each call creates and loads a new KeyStore object over the AndroidKeyStore.
    */
   public KeyStore loadKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      return keyStore;
   }

   public KeyStore loadStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
      // Gives the same result as loadKeyStore.
      return loadKeyStore();
   }

   // The callers pass the data Base64-encoded; the signature is over the decoded bytes.
   public byte[] sign(String base64Data, KeyStore keyStore, String alias) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException, InvalidKeyException, SignatureException {
      // The entry is read with a null protection parameter, so the store must hand it out without
      // a password, as the AndroidKeyStore does.
      KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
      Signature signature = Signature.getInstance("SHA256withECDSA");
      signature.initSign(entry.getPrivateKey());
      signature.update(Base64.decode(base64Data, Base64.DEFAULT));
      // Returns a DER-encoded ECDSA signature, so the key under alias must be an EC key; any other
      // key type makes initSign throw InvalidKeyException.
      return signature.sign();
   }
}
