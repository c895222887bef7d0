/*
 * Answers, vendor by vendor, whether the screen has a notch and how large it is; each check and
 * size pair stands alone. Checks reach hidden vendor classes by reflection, read a system feature
 * or an Android bool resource, or test the brand, and any reflective failure reads as no notch.
 * Sizes come from a vendor API, a fixed pixel pair, a dp pair scaled by density, or Android dimen
 * resources read through systemDimen, which gives 0 for a missing resource.
 */
package com.ralnodex.laya.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Notch checks and sizes of the vendors that had them before Android 9 gave DisplayCutout. Each
 * size is {width, height} in px; {0, 0} when the vendor gives none.
 */
public class NotchUtil {
    public static boolean hasNotchAtHuawei(Context context) {
        // Boolean.TRUE.equals reads a null from a failed call as false.
        return Boolean.TRUE.equals(callStatic(context, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen"));
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
        Object size = callStatic(context, "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize");
        // Anything other than an int array, including null from a failed call, falls back to {0,
        // 0}.
        return size instanceof int[] ? (int[]) size : new int[]{0, 0};
    }

    public static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int[] getOppoNotchSize(Context context) {
        // OPPO gives one size for all its notched screens.
        return new int[]{324, 80};
    }

    public static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            // The unboxing cast throws if the result is not a Boolean, and the catch turns that
            // into false as well.
            return (boolean) isFeatureSupport.invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] getVivoNotchSize(Context context) {
        // vivo gives 100dp by 27dp.
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.75 this gives {275, 74}, because the casts drop fractions: 27 * 2.75 =
        // 74.25.
        return new int[]{(int) (100 * density), (int) (27 * density)};
    }

    public static boolean hasNotchAtXiaoMi(Context context) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            // A property other than 1, or an unset one that reads as the default 0, means no
            // notch.
            return (int) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] getXiaomiNotchSize(Context context) {
        return new int[]{systemDimen(context, "notch_width"), systemDimen(context, "notch_height")};
    }

    public static boolean hasNotchAtLenovo(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_screen_has_notch", "bool", "android");
        // getIdentifier returns 0 when the resource is absent, so a missing bool reads as no
        // notch.
        return id > 0 && res.getBoolean(id);
    }

    public static int[] getLenovoNotchSize(Context context) {
        return new int[]{systemDimen(context, "notch_w"), systemDimen(context, "notch_h")};
    }

    public static boolean hasNotchAtBLU(Context context) {
        // BLU gives no notch API: its phones are taken as notched.
        return "BLU".equalsIgnoreCase(Build.BRAND);
    }

    public static int[] getBLUNotchSize(Context context) {
        // The notch is as high as the status bar.
        return new int[]{0, systemDimen(context, "status_bar_height")};
    }

    private static Object callStatic(Context context, String className, String methodName) {
        try {
            return context.getClassLoader().loadClass(className).getMethod(methodName).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getDimensionPixelSize converts the dimen to whole pixels; the result is 0 when the
        // device lacks the resource.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
