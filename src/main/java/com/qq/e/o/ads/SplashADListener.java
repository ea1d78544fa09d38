package com.qq.e.o.ads;

/**
 * 开屏广告的监听: the ad SDK's, which SplashAD forwards to.
 */
public interface SplashADListener extends com.qq.e.ads.splash.SplashADListener {
}
