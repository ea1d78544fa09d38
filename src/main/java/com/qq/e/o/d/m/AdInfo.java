/*
 * Holds the position type and, for type 0, the config that BaseAD checks further.
 */
package com.qq.e.o.d.m;

/**
 * An ad position's config: type 0 is the ad network's.
 */
public class AdInfo {

    private int type;
    private GdtAdConfig gdtAdConfigBto;

    public int getType() {
        return type;
    }

    public GdtAdConfig getGdtAdConfigBto() {
        return gdtAdConfigBto;
    }
}
