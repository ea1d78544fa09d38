// Stand-in for an outside SDK's entry point: setting it up does nothing.
package com.auihv.qiuaz.facade;

import android.content.Context;

public class Facade {

	public static void init(Context context, Cfg cfg) {
	}

	public static void configure(Context context, String appId, String appKey) {
	}
}
