// Stand-in for the app market's update helper: no market is installed here.
package com.hiapk.market.updatesdk;

import android.content.Context;

public class UpdatePluManager {

	public static void initialize(Context context) {
	}

	public static boolean checkMarketInstalled() {
		return false;
	}

	public static void showAppUpdateDetail() {
	}
}
