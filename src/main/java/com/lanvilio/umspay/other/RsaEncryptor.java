/*
 * Encrypts a byte array in a single doFinal with an RSA public key given as X.509-encoded bytes,
 * using PKCS#1 v1.5 padding and keeping nothing between calls.
 */
package com.lanvilio.umspay.other;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/*
 * RSA加密
 * 
 */
public class RsaEncryptor {
	public static byte[] encryptRsa(byte[] msg, byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey pubKey = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		// Input can be at most the key length in bytes minus 11, so 117 bytes for a 1024-bit key.
		// The padding is random, so equal inputs give different outputs.
		return cipher.doFinal(msg);
	}
}
