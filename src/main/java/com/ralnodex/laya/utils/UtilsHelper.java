package com.ralnodex.laya.utils;

import android.app.Activity;

public class UtilsHelper {
    /**
     * Called once by the activity before the helpers are used. Every helper takes its context with
     * each call, so there is nothing to keep from the activity.
     */
    public static void init(Activity activity) {
    }
}
