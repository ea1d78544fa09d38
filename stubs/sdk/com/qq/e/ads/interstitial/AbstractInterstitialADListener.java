// Stand-in for the ad SDK's interstitial listener.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(AdError adError);

	public abstract void onADReceive();

	public void onADClicked() {
	}

	public void onADClosed() {
	}
}
