/*
 * Shows or hides a splash view, and reads a string from the application's manifest meta-data.
 */
package com.ralnodex.laya.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

public class AppUtil {
    public static void showSplash(View splash) {
        splash.setVisibility(View.VISIBLE);
    }

    public static void hideSplash(View splash) {
        // GONE also frees the splash's layout space, where INVISIBLE would keep it.
        splash.setVisibility(View.GONE);
    }

    /**
     * The application's manifest meta-data as text, or null when the key is absent.
     */
    public static String getMetaDataByKey(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            // String.valueOf turns any stored type, such as an integer, into text.
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // When the app's own package is not found, the error is logged and the result reads as
            // an absent key.
            LogUtil.E(e.getMessage());
            return null;
        }
    }
}
