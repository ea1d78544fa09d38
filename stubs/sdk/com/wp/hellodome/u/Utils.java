// Stand-in for an outside config and upload helper: nothing is uploaded, and the channel is
// "default".
package com.wp.hellodome.u;

import android.content.Context;

public class Utils {

	public static void upLoad(Context context) {
	}

	public static String getConfigString(Context context) {
		return "default";
	}
}
