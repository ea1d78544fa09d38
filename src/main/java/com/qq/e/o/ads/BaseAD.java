/*
 * fetchADParams sends the device's terminal info and ad position through AdRequester. On a good
 * answer it checks the config before calling the subclass's onAdInfo. Each answer leads to exactly
 * one call: onAdInfo, or onAdError with a code. The report methods each build a fresh AdRequest
 * describing the device and send it with no callback.
 */
package com.qq.e.o.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.o.GdtAppInfo;
import com.qq.e.o.d.AdRequester;
import com.qq.e.o.d.a.AdNetClient;
import com.qq.e.o.d.a.AdRequest;
import com.qq.e.o.d.a.AdResponse;
import com.qq.e.o.d.a.ActReport;
import com.qq.e.o.d.m.AdInfo;
import com.qq.e.o.d.m.GdtAdConfig;
import com.qq.e.o.d.m.AdPosition;
import com.qq.e.o.d.m.TerminalInfo;
import com.qq.e.o.data.api.AdConfigReq;
import com.qq.e.o.data.api.AdConfigResp;
import com.qq.e.o.utils.DeviceUtils;
import com.qq.e.o.utils.PrefUtils;

import java.util.List;

/**
 * The ad-fetch flow of the wrappers: asks the ad service for the ad network's app and position,
 * and reports what the user sees and does (act 1 an ad asked for, 2 shown, 3 clicked).
 */
public abstract class BaseAD {

    protected void fetchADParams(final Context context, int adPosition) {
        AdNetClient adNetClient = new AdNetClient();
        TerminalInfo terminalInfo = DeviceUtils.getTerminalInfo(context);
        terminalInfo.setAdPosition(adPosition);
        adNetClient.setTerminalInfo(terminalInfo);
        AdRequester.request(adNetClient, AdResponse.class, new AdRequester.AdCallback<AdResponse>() {
            @Override
            public void onSuccess(int code, AdResponse result) {
                // A null answer or a nonzero result gives 200002. A good answer without usable ad
                // info gives 200003, and a failed request gives 200001.
                if (result == null || result.getResult() != 0) {
                    onAdError(200002, "resp code error.");
                } else {
                    AdInfo adInfo = result.getAdInfo();
                    if (adInfo == null) {
                        onAdError(200003, "get ad info error.");
                    } else {
                        handleAdInfo(adInfo);
                    }
                }
            }

            @Override
            public void onFailed(int code, Throwable error) {
                onAdError(200001, "server error.");
            }
        });
        // the ad config is requested only once; the stored flag is set after a successful request
        if (PrefUtils.getInt(context, "") == 0) {
            requestAdConfig(context);
        }
    }

    private void handleAdInfo(AdInfo adInfo) {
        int adPositionType = adInfo.getType();
        // Only type 0 carries the ad network's config; any other type ends in 200003.
        if (adPositionType == 0) {
            GdtAdConfig gdtAdConfig = adInfo.getGdtAdConfigBto();
            if (gdtAdConfig == null) {
                onAdError(200003, "get ad info error.");
                return;
            }
            String adNetworkName = gdtAdConfig.getGdtAppName();
            String adNetworkPackageName = gdtAdConfig.getGdtAppPackageName();
            String adNetworkAppId = gdtAdConfig.getGdtAppId();
            String adNetworkAppVer = gdtAdConfig.getGdtAppVersion();
            List<AdPosition> adPosition = gdtAdConfig.getAdPosBtos();
            // Every app string must be non-empty and the first position non-null. For example, a
            // config with an empty app version fails with 200003 even if its positions are fine.
            // Only the first position is ever passed on.
            if (adPosition == null || adPosition.isEmpty() || adPosition.get(0) == null || TextUtils.isEmpty(adNetworkName) ||
                    TextUtils.isEmpty(adNetworkPackageName) || TextUtils.isEmpty(adNetworkAppId) || TextUtils.isEmpty(adNetworkAppVer)) {
                onAdError(200003, "get ad info error.");
            } else {
                // The app details are stored before onAdInfo runs, so they are already set when
                // the subclass is called.
                GdtAppInfo.setAppName(adNetworkName);
                GdtAppInfo.setPackageName(adNetworkPackageName);
                GdtAppInfo.setAppVersion(adNetworkAppVer);
                onAdInfo(adNetworkAppId, adPosition.get(0));
            }
        } else {
            onAdError(200003, "get ad info error.");
        }
    }

    private void requestAdConfig(final Context context) {
        AdConfigReq req = new AdConfigReq();
        TerminalInfo terminalInfo = DeviceUtils.getTerminalInfo(context);
        req.setTerminalInfo(terminalInfo);
        AdRequester.request(req, AdConfigResp.class, new AdRequester.AdCallback<AdConfigResp>() {
            @Override
            public void onSuccess(int code, AdConfigResp result) {
                // The answer's content is not read; success alone sets the flag. onFailed does
                // nothing, so the next fetch sends the request again.
                PrefUtils.putInt(context, "", 1);
            }

            @Override
            public void onFailed(int code, Throwable error) {

            }
        });
    }

    /**
     * Like the show and click reports, this is sent without a callback, so neither answers nor
     * failures reach the caller.
     */
    void reportAct(final Context context, int adPosition) {
        AdRequest adRequest = buildAdRequest(context, adPosition);
        adRequest.setAct(1);
        AdRequester.request(adRequest, ActReport.class, null);
    }

    void reportShow(final Context context, int adPosition) {
        AdRequest adRequest = buildAdRequest(context, adPosition);
        adRequest.setAct(2);
        AdRequester.request(adRequest, ActReport.class, null);
    }

    void reportClick(final Context context, int adPosition) {
        AdRequest adRequest = buildAdRequest(context, adPosition);
        adRequest.setAct(3);
        AdRequester.request(adRequest, ActReport.class, null);
    }

    private AdRequest buildAdRequest(final Context context, int adPosition) {
        AdRequest adRequest = new AdRequest();
        // If reading Build throws, maker and model fall back to empty and the OS version to a bare
        // android.
        try {
            adRequest.setHsman(Build.PRODUCT);
            adRequest.setHstype(Build.MODEL);
            adRequest.setOsVer("android" + "_" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            adRequest.setHsman("");
            adRequest.setHstype("");
            adRequest.setOsVer("android");
        }
        // Uses the same file name as PrefUtils's string store, so a channel stored there is sent
        // here.
        adRequest.setChannelCode(context.getSharedPreferences("", Context.MODE_PRIVATE).getString("", ""));
        // IMEI and IMSI arrive empty when the permission is missing or the device reports none.
        adRequest.setImei(DeviceUtils.getImei(context));
        adRequest.setImsi(DeviceUtils.getImsi(context));
        adRequest.setNetworkType(DeviceUtils.getNetworkType(context));
        adRequest.setPackageName(context.getPackageName());
        // An unknown package yields version 0, sent as the string 0.
        adRequest.setAppVersionCode(DeviceUtils.getAppVersionCode(context) + "");
        adRequest.setSdkVersionCode("1.0.3.s");
        adRequest.setAdPos(adPosition);
        adRequest.setSdkType(0);
        adRequest.setCpId(PrefUtils.getString(context, ""));
        return adRequest;
    }

    /**
     * Called with the ad network app id and the first ad position, once the config passes every
     * check.
     */
    abstract void onAdInfo(String gdtAppId, AdPosition adPosition);

    /**
     * Called with 200001, 200002 or 200003 and a short message when a fetch yields no ad position.
     */
    abstract void onAdError(int code, String msg);

}
