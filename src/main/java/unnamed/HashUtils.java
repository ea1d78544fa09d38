/*
 * hash returns whatever MD5Calculator.calculateMD5 gives for the key.
 */
package unnamed;

import com.rallerel.wordback.util.MD5Calculator;

/**
 * A file name for a cached image: the MD5 of its url.
 */
public final class HashUtils {

	public static String hash(String key) {
		return MD5Calculator.calculateMD5(key);
	}
}
