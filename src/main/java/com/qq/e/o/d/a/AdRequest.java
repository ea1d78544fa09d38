/*
 * A plain holder with setters only. buildAdRequest fills a new one for every report, so reports
 * share no state.
 */
package com.qq.e.o.d.a;

/**
 * A report of what happened to an ad, with the device it happened on.
 */
public class AdRequest {

    /**
     * Set by the report methods to one of the values in BaseAD's comment.
     */
    private int act;
    private String hsman;
    private String hstype;
    private String osVer;
    private String channelCode;
    private String imei;
    private String imsi;
    private String networkType;
    private String packageName;
    private String appVersionCode;
    private String sdkVersionCode;
    /**
     * The same position number that fetchADParams puts in the terminal info.
     */
    private int adPos;
    /**
     * buildAdRequest sets 0.
     */
    private int sdkType;
    /**
     * Read from PrefUtils's string store; empty when nothing was stored.
     */
    private String cpId;

    public void setAct(int act) {
        this.act = act;
    }

    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
}
