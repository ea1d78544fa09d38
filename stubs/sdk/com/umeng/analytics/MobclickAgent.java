// Stand-in for the analytics SDK's MobclickAgent: the app's tracking calls, which record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setAutoLocation(boolean enabled) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
