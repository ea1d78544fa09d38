/*
 * Builds a splash ad that starts loading as soon as it is constructed. The constructor stores its
 * arguments, starts a five-second timeout and fetches parameters for position 3. Those parameters
 * come back through onAdInfo or onAdError, and both cancel the timer. A valid reply reports
 * activity and creates the SDK splash ad with this object as its listener. The SDK listener
 * overrides then forward every event to the caller's listener, and they report shows and clicks
 * for position 3.
 */
package com.qq.e.o.ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.o.d.m.AdPosition;
import com.qq.e.o.utils.PrefUtils;

import java.util.Locale;

/**
 * 开屏广告
 */
public class SplashAD extends BaseAD implements com.qq.e.ads.splash.SplashADListener {

    /**
     * Either fetch callback sets this to true so that the timeout's onFinish reports nothing after
     * a result.
     */
    private boolean adResponded = false;
    private Activity activity;
    private ViewGroup adContainer;
    private View skipContainer;
    private SplashADListener listener;
    private com.qq.e.ads.splash.SplashAD splashAD;
    /**
     * This is a five-second countdown with an empty onTick. If no fetch result has arrived when it
     * ends, the listener gets code 200004.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (listener != null && !adResponded) {
                listener.onNoAD(new AdError(200004, "time out."));
            }
        }
    };

    /**
     * @param activity      当前的activity
     * @param adContainer   广告容器view，用来展示广告的容器，必选
     * @param skipContainer 跳过广告区域的view，必选
     * @param listener      监听广告事件的listener
     */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String chId, String cpId, final SplashADListener listener) {
        // Any missing argument stops the constructor early: nothing is stored, no timer starts, no
        // fetch is made, and the listener is not told.
        if (activity == null || adContainer == null || skipContainer == null || TextUtils.isEmpty(chId) || TextUtils.isEmpty(cpId)) {
            Log.e("gdt_error", String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s skipContainer=%s chId=%s cpId=%s", activity, adContainer, skipContainer, chId, cpId));
            return;
        }
        PrefUtils.putString(activity.getApplicationContext(), "", chId);
        PrefUtils.putString(activity.getApplicationContext(), "", cpId);
        this.activity = activity;
        this.adContainer = adContainer;
        this.skipContainer = skipContainer;
        this.listener = listener;

        // The timer starts before the fetch so that the parameter request for position 3 is
        // bounded to five seconds.
        timeoutTimer.start();
        adResponded = false;
        fetchADParams(activity.getApplicationContext(), 3);
    }

    private void createSplashAD(final Activity activity, final ViewGroup adContainer, View skipContainer, String appId, String appKey, com.qq.e.ads.splash.SplashADListener listener) {
        // Passing this object as the SDK listener routes every SDK event through the overrides
        // below before it reaches the caller.
        splashAD = new com.qq.e.ads.splash.SplashAD(activity, adContainer, skipContainer, appId, appKey, listener, 5000);
    }

    @Override
    void onAdInfo(String gdtAppId, AdPosition adPosition) {
        // 成功
        adResponded = true;
        // The flag is set before validation. A wrong position or an empty id becomes onAdError
        // with code 200003 instead of a timeout.
        cancelTimeout();
        int gdtAdPosition = adPosition.getGdtAdPosition();
        String gdtAdPositionId = adPosition.getGdtAdPosId();
        if (gdtAdPosition != 3) {
            onAdError(200003, "get ad info error.");
        } else if (TextUtils.isEmpty(gdtAdPositionId)) {
            onAdError(200003, "get ad info error.");
        } else {
            // The activity report for position 3 is sent only after valid ad info arrives.
            reportAct(activity.getApplicationContext(), 3);
            createSplashAD(activity, adContainer, skipContainer, gdtAppId, gdtAdPositionId, this);
        }
    }

    @Override
    void onAdError(int code, String msg) {
        adResponded = true;
        // 失败
        cancelTimeout();
        if (listener != null) {
            listener.onNoAD(new AdError(code, msg));
        }
    }

    @Override
    public void onADDismissed() {
        if (listener != null) {
            listener.onADDismissed();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (listener != null) {
            listener.onNoAD(adError);
        }
    }

    @Override
    public void onADPresent() {
        if (listener != null) {
            listener.onADPresent();
        }
        // A show is counted when the SDK reports the ad as present, after the listener has been
        // notified.
        reportShow(activity.getApplicationContext(), 3);
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
        // The click is reported even when no listener is set.
        reportClick(activity.getApplicationContext(), 3);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onADTick(millisUntilFinished);
        }
    }

    /**
     * Both fetch callbacks use this, so the timeout can end in only one place.
     */
    private void cancelTimeout() {
        timeoutTimer.cancel();
    }
}
