/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, no padding and a fixed all-zero 16-byte
 * IV. Each call builds its own Cipher, so nothing is shared between calls.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
   public static byte[] decrypt(byte[] key, byte[] data) throws NoSuchPaddingException, 
	   NoSuchAlgorithmException, InvalidAlgorithmParameterException, 
	   InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
      // All-zero IV
      byte[] iv = new byte[16];
      Arrays.fill(iv, (byte)0);
      // With NoPadding the data length must be a multiple of 16 bytes or doFinal throws
      // IllegalBlockSizeException; output length equals input length, so 32 bytes in gives 32
      // bytes out.
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      // Mode 2 is Cipher.DECRYPT_MODE; the key must be 16, 24 or 32 bytes long.
      cipher.init(2, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return cipher.doFinal(data);
   }

   public static byte[] encrypt(byte[] key, byte[] data) throws 
   	NoSuchPaddingException, NoSuchAlgorithmException, 
	InvalidAlgorithmParameterException, InvalidKeyException, 
	BadPaddingException, IllegalBlockSizeException {
      new SecureRandom();
      // All-zero IV
      byte[] iv = new byte[16];
      Arrays.fill(iv, (byte)0);
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      // Mode 1 is Cipher.ENCRYPT_MODE, with the same IV that decrypt uses, so decrypt with the
      // same key recovers the data.
      cipher.init(1, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      byte[] result = cipher.doFinal(data);
      return result;
   }
}
