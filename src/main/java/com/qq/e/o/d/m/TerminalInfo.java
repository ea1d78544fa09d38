/*
 * Holds only the ad position; DeviceUtils returns it unset.
 */
package com.qq.e.o.d.m;

/**
 * The device asking for an ad, and the ad position it asks for.
 */
public class TerminalInfo {

    private int adPosition;

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }
}
