/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding. Each call
 * builds a new key and Cipher, so nothing is kept between calls, and every JCE exception reaches
 * the caller.
 */
package com.lanvilio.umspay.other;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesEdeCipher {
	private static Key createKey(byte[] keyBytes) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		// DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key throws
		// InvalidKeyException.
		DESedeKeySpec desKeySpec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		return keyFactory.generateSecret(desKeySpec);
	}

	public static byte[] decrypt(byte[] msg, byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key key = createKey(keyBytes);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Input whose length is not a multiple of 8 throws IllegalBlockSizeException, and a wrong
		// key usually shows up as BadPaddingException.
		return cipher.doFinal(msg);
	}

	public static byte[] encrypt(byte[] msg, byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key key = createKey(keyBytes);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Output is the input rounded up to the next multiple of 8, with a whole extra block when
		// the input is already aligned: 13 bytes give 16, and 16 give 24.
		return cipher.doFinal(msg);
	}
}
