/*
 * Writes use commit, so they are stored by the time the call returns. A missing key reads as an
 * empty string or 0, and BaseAD takes 0 to mean the config has not been fetched yet.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wrappers' stored values. Strings stay in the file the ad request reads the channel from;
 * ints have a file of their own, as the wrappers use one key for both.
 */
public class PrefUtils {

    private static SharedPreferences strings(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private static SharedPreferences ints(Context context) {
        // One key holding a string and an int in one file would make the other getter throw
        // ClassCastException.
        return context.getSharedPreferences("ints", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        strings(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return strings(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        ints(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return ints(context).getInt(key, 0);
    }
}
