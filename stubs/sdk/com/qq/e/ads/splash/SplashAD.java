// Stand-in for the ad SDK's splash ad: the ad network is not here, so no ad comes.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

	public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
			SplashADListener listener, int fetchDelay) {
		listener.onNoAD(new AdError(404, "no ad network"));
	}
}
