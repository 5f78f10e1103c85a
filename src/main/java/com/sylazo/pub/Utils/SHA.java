/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hex, two
 * characters per byte, so 40 characters in all.
 */
package com.sylazo.pub.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要（小写十六进制）
 */
public class SHA {

	public static String SHA1(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns each byte into 0–255 so it prints as two hex digits, e.g. byte -1
				// gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
