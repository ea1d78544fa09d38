/*
 * BaseAD treats any nonzero result, or a null adInfo, as a failed fetch and calls onAdError.
 */
package com.qq.e.o.d.a;

import com.qq.e.o.d.m.AdInfo;

/**
 * The ad service's answer to an AdNetClient: result 0 on success.
 */
public class AdResponse {

    private int result;
    private AdInfo adInfo;

    public int getResult() {
        return result;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
