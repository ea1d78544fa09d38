/*
 * Hashes text to a 32-character lower-case hex MD5 string, or gives an empty string if hashing
 * fails.
 */
package com.rallerel.wordback.util;

import java.security.MessageDigest;

public class MD5Calculator {

	/** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
	public static String calculateMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking maps each byte to 0–255, so -1 prints "ff" and 10 prints "0a", always
				// two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
