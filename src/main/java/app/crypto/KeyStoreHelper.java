package app.crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.security.keystore.KeyProtection;

import app.injection.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import app.util.HexUtils;

public class KeyStoreHelper {
   private static final String logTag = "b";

   public static void importCertificate(X509Certificate certificate, String alias) throws Exception {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load((KeyStore.LoadStoreParameter)null);
      keyStore.setCertificateEntry(alias, certificate);
   }

   public static void importPrivateKey(X509Certificate[] chain, PrivateKey privateKey, String alias) throws Exception {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load((KeyStore.LoadStoreParameter)null);
      // Purposes: sign | verify
      keyStore.setEntry(alias, new KeyStore.PrivateKeyEntry(privateKey, chain), (new KeyProtection.Builder(12)).setDigests(new String[]{"SHA-256"}).build());
      String tag = logTag;
      Logger.debug(tag, String.format("Import %s key to AndroidKeyStore successfully.", alias));
   }

   public static FileInputStream openAssetStream(Context context, String fileName) {
      AssetManager assets = context.getApplicationContext().getAssets();
      FileInputStream result = null;

      FileInputStream stream;
      try {
         stream = assets.openFd(fileName).createInputStream();
      } catch (IOException e) {
         e.printStackTrace();
         return result;
      }

      result = stream;
      return result;
   }

   public static List<X509Certificate> loadCertificates(FileInputStream stream, String password) throws 
	   Exception {
      ArrayList certificates = new ArrayList();
      KeyStore keyStore = KeyStore.getInstance("pkcs12");
      keyStore.load(stream, password.toCharArray());
      stream.close();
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

   public static List<KeyPair> loadKeyPairs(FileInputStream stream, String password) throws 
   	Exception {
      ArrayList keyPairs = new ArrayList();
      KeyStore keyStore = KeyStore.getInstance("pkcs12");
      keyStore.load(stream, password.toCharArray());
      stream.close();
      Enumeration aliases = keyStore.aliases();

      while(aliases.hasMoreElements()) {
         String alias = (String)aliases.nextElement();
         PrivateKey privateKey = (PrivateKey)keyStore.getKey(alias, (char[])null);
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
}
