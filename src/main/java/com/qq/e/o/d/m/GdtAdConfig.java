/*
 * Plain getters over the service's config. BaseAD rejects it unless all four app strings are
 * non-empty and the position list has a non-null first entry.
 */
package com.qq.e.o.d.m;

import java.util.List;

/**
 * The ad network's app for this app, and its ad positions.
 */
public class GdtAdConfig {

    private String gdtAppName;
    private String gdtAppPackageName;
    private String gdtAppId;
    private String gdtAppVersion;
    private List<AdPosition> adPosBtos;

    public String getGdtAppName() {
        return gdtAppName;
    }

    public String getGdtAppPackageName() {
        return gdtAppPackageName;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtAppVersion() {
        return gdtAppVersion;
    }

    public List<AdPosition> getAdPosBtos() {
        return adPosBtos;
    }
}
