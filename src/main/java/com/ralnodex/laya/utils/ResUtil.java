package com.ralnodex.laya.utils;

import android.content.Context;

/**
 * Looks resources up by name in the context's package; 0 when there is none.
 */
public class ResUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }
}
