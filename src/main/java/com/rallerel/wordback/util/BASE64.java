/*
 * Converts text to and from Base64 of its UTF-8 bytes, with no line breaks, giving an empty string
 * on failure.
 */
package com.rallerel.wordback.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class BASE64 {

	public static String encryptBASE64(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String decryptBASE64(String text) {
		try {
			// Malformed input throws IllegalArgumentException, which is caught here; "hi" encodes
			// to "aGk=" and decodes back to "hi".
			return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
