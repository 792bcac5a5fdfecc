/*
 * Builds request ids as the uppercase hex MD5 of the device's ANDROID_ID followed by the current
 * time in milliseconds. getEncrypt and encryptmd5 involve no digest: they XOR every character with
 * 'l', so running either one twice gives back the input.
 */
package com.galranix.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * MD5 请求号与可逆加密
 */
public class MD5Encrypt {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * @description 取得请求号：设备号加当前时间的 MD5（32 位大写）
	 */
	public String getRequestId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return string2MD5(androidId + System.currentTimeMillis());
	}

	/**
	 * @description MD5 摘要，32 位大写十六进制
	 */
	private String string2MD5(String str) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// Each byte becomes two hex digits, high nibble first; the & 0xf drops sign
				// extension, so byte 0xAB (-85) gives 'A' then 'B'.
				sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty id if the digest cannot be made.
			return "";
		}
	}

	/**
	 * @description 加密
	 */
	public String getEncrypt(String str) {
		return encryptmd5(str);
	}

	/**
	 * @description 可逆的加密算法：逐字符与 'l' 异或，加密一次得密文，再执行一次即还原
	 */
	public String encryptmd5(String str) {
		char[] a = str.toCharArray();
		for (int i = 0; i < a.length; i++) {
			// 'l' is 0x6C, so 'a' (0x61) becomes 0x0D, and XOR with 0x6C again restores 'a'.
			a[i] = (char) (a[i] ^ 'l');
		}
		return new String(a);
	}
}
