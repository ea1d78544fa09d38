/*
 * Forwards error-level messages to android.util.Log under the given tag.
 */
package com.rallerel.wordback.util;

/**
 * The app's log, written to logcat.
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
