/*
 * Each method asks one system service or the package manager and turns absence into a default.
 * Identifiers and network type become an empty string, and the version code becomes 0.
 * getTerminalInfo returns a new, empty TerminalInfo on each call, so callers set its position
 * themselves.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.qq.e.o.d.m.TerminalInfo;

/**
 * What the ad requests tell of the device; "" where the device does not say.
 */
public class DeviceUtils {

    public static TerminalInfo getTerminalInfo(Context context) {
        return new TerminalInfo();
    }

    public static String getImei(Context context) {
        try {
            // Without the phone state permission getDeviceId throws SecurityException, which
            // becomes an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives an empty string; otherwise the type name, such as WIFI or
        // MOBILE.
        return info == null ? "" : info.getTypeName();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
