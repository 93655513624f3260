/*
 * Triple DES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of a string. encode and
 * decode build a fresh cipher for each call, so they keep no state between calls.
 */
package com.telrebex.channelsdk;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加解密，密文为 Base64 文本（统计服务器的传输格式）
 */
public class Des3 {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final String ENCODING = "UTF-8";

	private static Cipher getCipher(int mode, String secretKey) throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the key and throws InvalidKeyException when
		// there are fewer than 24.
		Key key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(secretKey.getBytes(ENCODING)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		return cipher;
	}

	public static String encode(String secretKey, String plainText) throws Exception {
		byte[] encryptData = getCipher(Cipher.ENCRYPT_MODE, secretKey).doFinal(plainText.getBytes(ENCODING));
		// NO_WRAP keeps the Base64 on one line, so a whole ciphertext fits in a single text line.
		return Base64.encodeToString(encryptData, Base64.NO_WRAP);
	}

	public static String decode(String secretKey, String encryptText) throws Exception {
		// DEFAULT decoding tolerates line breaks in the input; a wrong key or damaged text makes
		// doFinal throw.
		byte[] decryptData = getCipher(Cipher.DECRYPT_MODE, secretKey).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
		return new String(decryptData, ENCODING);
	}
}
