package com.qq.e.o.ads;

/**
 * 插屏广告的监听: the ad SDK's, which InterstitialAD forwards to.
 */
public abstract class AbstractInterstitialADListener extends com.qq.e.ads.interstitial.AbstractInterstitialADListener {
}
