/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. The key is the MD5 digest
 * of the key string's UTF-8 bytes, so any key text gives a 16-byte AES-128 key. encrypt returns
 * the ciphertext as Base64 text, and decrypt expects that text with the same key string. No IV is
 * used, so the same key and value always give the same output.
 */
package com.galranix.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 可逆加密：以 key 的 MD5 作 AES 密钥，密文为 Base64 文本
 */
public class Encrypt {

	public static String encrypt(String key, String value) throws Exception {
		return new String(Base64.encodeBase64(cipher(key, Cipher.ENCRYPT_MODE)
				.doFinal(value.getBytes("UTF-8"))));
	}

	public static String decrypt(String key, String value) throws Exception {
		return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(
				Base64.decodeBase64(value.getBytes("UTF-8"))), "UTF-8");
	}

	private static Cipher cipher(String key, int mode) throws Exception {
		// The 16-byte digest selects AES-128.
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// With a different key, decryption usually fails on padding and throws instead of
		// returning text.
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher;
	}
}
