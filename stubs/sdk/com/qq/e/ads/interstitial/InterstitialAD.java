// Stand-in for the ad SDK's interstitial ad: the ad network is not here, so no ad comes.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(new AdError(404, "no ad network"));
		}
	}

	public void showAsPopupWindow() {
	}

	public void closePopupWindow() {
	}

	public void destroy() {
	}
}
