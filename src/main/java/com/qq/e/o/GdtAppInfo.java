/*
 * Keeps the ad network app's name, package and version in static fields. BaseAD overwrites them
 * each time a config passes its checks.
 */
package com.qq.e.o;

/**
 * The ad network's app, as the ad service names it for this app.
 */
public class GdtAppInfo {

    private static String appName;
    private static String packageName;
    private static String appVersion;

    public static void setAppName(String appName) {
        GdtAppInfo.appName = appName;
    }

    public static void setPackageName(String packageName) {
        GdtAppInfo.packageName = packageName;
    }

    public static void setAppVersion(String appVersion) {
        GdtAppInfo.appVersion = appVersion;
    }
}
