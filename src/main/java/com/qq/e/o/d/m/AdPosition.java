/*
 * Pairs the ad network's position kind with its id string; BaseAD passes the first one to
 * onAdInfo.
 */
package com.qq.e.o.d.m;

/**
 * An ad position of the ad network: 2 interstitial, 3 splash.
 */
public class AdPosition {

    private int gdtAdPosition;
    private String gdtAdPosId;

    public int getGdtAdPosition() {
        return gdtAdPosition;
    }

    public String getGdtAdPosId() {
        return gdtAdPosId;
    }
}
