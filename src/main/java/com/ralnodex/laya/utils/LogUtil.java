package com.ralnodex.laya.utils;

import android.util.Log;

/**
 * Native messages go under one tag, the page's console messages under another, each at its level.
 * The text is formatted only when arguments are given, so a message may hold a plain '%'.
 */
public class LogUtil {
    private static final String TAG = "JYGame";
    private static final String JS_TAG = "JYGame-js";

    public static void D(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void JD(String format, Object... args) {
        Log.d(JS_TAG, format(format, args));
    }

    public static void JW(String format, Object... args) {
        Log.w(JS_TAG, format(format, args));
    }

    public static void JE(String format, Object... args) {
        Log.e(JS_TAG, format(format, args));
    }

    public static void JI(String format, Object... args) {
        Log.i(JS_TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
