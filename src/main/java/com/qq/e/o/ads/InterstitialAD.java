/*
 * Wraps the SDK interstitial ad behind a two-step load. loadAD reports activity for position 2,
 * starts a five-second timeout and fetches ad parameters. The result comes back through the
 * onAdInfo or onAdError override, and both of them cancel the timer. A valid reply builds a fresh
 * SDK ad with createAd, attaches a forwarding listener and loads it. The show, close and destroy
 * calls act on that SDK ad only after it exists. The adResponded flag is shared with the timer so
 * that a late timeout stays silent.
 */
package com.qq.e.o.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;
import com.qq.e.o.d.m.AdPosition;
import com.qq.e.o.utils.PrefUtils;

import java.util.Locale;

public class InterstitialAD extends BaseAD {

    /**
     * Either fetch callback sets this to true so that the timer's onFinish reports nothing. loadAD
     * resets it for each new request.
     */
    private boolean adResponded = false;
    private Activity activity;
    private com.qq.e.ads.interstitial.InterstitialAD interstitialAD;
    private AbstractInterstitialADListener listener;
    /**
     * This is a single five-second countdown, and onTick is deliberately empty. If neither
     * callback has run when it ends, the listener gets code 200004.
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
     * 插屏广告的构造函数
     *
     * @param activity 当前的activity
     */
    public InterstitialAD(Activity activity, String chId, String cpId) {
        this.activity = activity;
        // Bad arguments are only logged and the object is still built. A null activity is reported
        // to the listener later, by loadAD.
        if (this.activity == null || TextUtils.isEmpty(chId) || TextUtils.isEmpty(cpId)) {
            Log.e("gdt_ad", String.format(Locale.getDefault(), "params error, activity=null chId=%s cpId=%s", chId, cpId));
        } else {
            PrefUtils.putString(activity.getApplicationContext(), "", chId);
            PrefUtils.putString(activity.getApplicationContext(), "", cpId);
        }
    }

    public void setADListener(final AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // With no activity, the failure goes to the listener if one is set and otherwise only to
        // the log. No timer is started and no fetch is made.
        if (activity == null) {
            if (listener != null) {
                listener.onNoAD(new AdError(0, "params activity null."));
            } else {
                Log.e("gdt_ad", String.format(Locale.getDefault(), "params error, activity=%s", activity));
            }
            return;
        }
        Context context = activity.getApplicationContext();
        reportAct(context, 2);
        // The timer starts before the fetch so that the five-second window covers the whole
        // parameter request. The position value 2 used here must match the check in onAdInfo.
        timeoutTimer.start();
        adResponded = false;
        fetchADParams(context, 2);
    }

    /**
     * 展示插屏广告
     */
    public void showAsPopupWindow() {
        // This does nothing until onAdInfo has created the SDK ad.
        if (null != interstitialAD) {
            interstitialAD.showAsPopupWindow();

            //可以不在插屏的onADPresent中进行展示统计，这里直接展示统计
            reportShow(activity.getApplicationContext(), 2);
        }
    }

    /**
     * 关闭插屏广告
     */
    public void closePopupWindow() {
        if (null != interstitialAD) {
            interstitialAD.closePopupWindow();
        }
    }

    /**
     * 销毁插屏广告
     */
    public void destroy() {
        if (null != interstitialAD) {
            interstitialAD.destroy();
        }
    }

    @Override
    void onAdInfo(String gdtAppId, AdPosition adPosition) {
        // 成功
        adResponded = true;
        // The request is marked as answered and the timer is cancelled before validation. A
        // rejected reply then still reaches the listener once, through onAdError, with code
        // 200003.
        timeoutTimer.cancel();
        int gdtAdPosition = adPosition.getGdtAdPosition();
        String gdtAdPositionId = adPosition.getGdtAdPosId();
        // For example, a reply with position 3, or with position 2 and an empty position id, is
        // turned into an error here.
        if (gdtAdPosition != 2) {
            onAdError(200003, "get ad info error.");
        } else if (TextUtils.isEmpty(gdtAdPositionId)) {
            onAdError(200003, "get ad info error.");
        } else {
            com.qq.e.ads.interstitial.InterstitialAD ad = createAd(activity, gdtAppId, gdtAdPositionId);
            // Each SDK event is passed to the caller's listener when one is set. Clicks are also
            // reported for position 2 whether or not a listener exists.
            ad.setADListener(new com.qq.e.ads.interstitial.AbstractInterstitialADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    if (listener != null) {
                        listener.onNoAD(adError);
                    }
                }

                @Override
                public void onADReceive() {
                    if (listener != null) {
                        listener.onADReceive();
                    }
                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    reportClick(activity.getApplicationContext(), 2);
                }

                @Override
                public void onADClosed() {
                    if (listener != null) {
                        listener.onADClosed();
                    }
                }
            });
            // The outcome of this load arrives in the onNoAD or onADReceive overrides above. The
            // timeout was already cancelled, so it no longer guards this step.
            ad.loadAD();
        }
    }

    /**
     * 重新获取广告
     */
    private com.qq.e.ads.interstitial.InterstitialAD createAd(final Activity activity, String appId, String appKey) {
        // Any earlier SDK ad is closed and destroyed first, so that repeated loads keep only one
        // instance. The position id arrives in the parameter named appKey.
        if (null != interstitialAD) {
            interstitialAD.closePopupWindow();
            interstitialAD.destroy();
            interstitialAD = null;
        }
        if (null == interstitialAD) {
            interstitialAD = new com.qq.e.ads.interstitial.InterstitialAD(activity, appId, appKey);
        }
        return interstitialAD;
    }

    @Override
    void onAdError(int code, String msg) {
        // This sets the flag and cancels the timer before notifying, as onAdInfo does, so the
        // listener sees this failure and not a second timeout failure as well.
        adResponded = true;
        // 失败
        timeoutTimer.cancel();
        if (listener != null) {
            listener.onNoAD(new AdError(code, msg));
        }
    }
}
