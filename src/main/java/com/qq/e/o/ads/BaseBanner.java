/*
 * Banner base view that keeps a private BaseAD instance, hands it fetchADParams and reportAct, and
 * receives that instance's onAdInfo and onAdError results through the abstract methods that
 * subclasses implement.
 */
package com.qq.e.o.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.o.d.m.AdPosition;

public abstract class BaseBanner extends FrameLayout {

    /**
     * An anonymous adapter is used because the class already extends FrameLayout, so it holds a
     * BaseAD instead of inheriting from one.
     */
    private final BaseAD ad = new BaseAD() {
        @Override
        void onAdInfo(String gdtAppId, AdPosition adPosition) {
            BaseBanner.this.onAdInfo(gdtAppId, adPosition);
        }

        @Override
        void onAdError(int code, String msg) {
            BaseBanner.this.onAdError(code, msg);
        }
    };

    public BaseBanner(Context context) {
        super(context);
    }

    protected void fetchADParams(final Context context, int adPosition) {
        ad.fetchADParams(context, adPosition);
    }

    void reportAct(final Context context, int adPosition) {
        ad.reportAct(context, adPosition);
    }

    abstract void onAdInfo(String gdtAppId, AdPosition adPosition);

    abstract void onAdError(int code, String msg);

}
