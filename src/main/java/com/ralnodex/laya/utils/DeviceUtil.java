/*
 * Static helpers that read device identity, screen, battery and network information. Identity
 * comes from a generated UUID persisted in SharedPreferences, the telephony device ID, the wlan0
 * hardware address and ANDROID_ID. Screen helpers measure physical diagonal, window brightness,
 * cutout insets and status bar height. Battery and network monitoring register receivers on the
 * application context and report changes to a Handler.Callback as Message objects. The battery
 * receiver also fills a static cache that getBatteryLevel and getBatteryState read. Several
 * methods cast the Context to Activity, so those must be given an Activity or they throw
 * ClassCastException.
 */
package com.ralnodex.laya.utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    /**
     * Name of the private preferences file holding the generated device id, read and written only
     * by getDeviceId.
     */
    private static final String DEVICE_SP_NAME = "jy_device_storage_data";

    private static final String DEVICE_SP_KEY = "jy_device_storage_data_key";

    /**
     * The first call creates "uuid_" plus a random UUID and stores it with apply, which writes
     * asynchronously. Later calls return the stored string, so the id stays the same until app
     * data is cleared.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(DEVICE_SP_NAME,
                Context.MODE_PRIVATE);
        if (sp.contains(DEVICE_SP_KEY)) {
            return sp.getString(DEVICE_SP_KEY, "");
        } else {
            String uuid = "uuid_" + getUUID();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(DEVICE_SP_KEY, uuid);
            editor.apply();
            return uuid;
        }
    }

    public static String getIMEI(Context context) {
        // Only up to API 28 and only with READ_PHONE_STATE granted. Otherwise "".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && checkAndroidPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reached only when both the API-level check and the permission check pass, so the
            // telephony call runs with READ_PHONE_STATE granted.
            return tm.getDeviceId();
        }
        return "";
    }

    /**
     * API 24 and above enumerate network interfaces, while older versions read the sysfs address
     * file. Both paths look only at wlan0.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getMacFromHardware();
        } else {
            return getMacFromFile();
        }
    }

    /**
     * Reads the ANDROID_ID key through Settings.System.getString. A null or empty result is
     * normalised to "".
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }


    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. Context.checkSelfPermission
     * itself needs API 23.
     */
    public static int checkAndroidPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Computes the diagonal in inches from the real pixel size, system bars included, divided by
     * dpi on each axis. Example: 1080×2400 px at 400 dpi gives 2.7 in and 6.0 in, and sqrt(7.29 +
     * 36) ≈ 6.58.
     */
    public static double getScreenInches(Context context) {
        WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        return Math.sqrt(
                Math.pow(
                        realMetrics.widthPixels / realMetrics.xdpi, 2
                ) + Math.pow(
                        realMetrics.heightPixels / realMetrics.ydpi, 2
                )
        );
    }

    /**
     * 设置屏幕亮度
     * @param context activity对象
     * @param brightness 设置范围：0 - 1。 设置为 -1 为跟随系统亮度设置
     */
    public static void setScreenBrightness(Context context, float brightness) {
        // Clamping: any negative value becomes -1, meaning follow the system setting, and anything
        // above 1 becomes 1. So -0.3 becomes -1 and 1.5 becomes 1, while values from 0 to 1 pass
        // unchanged.
        if (brightness < 0) {
            brightness = -1;
        }
        if (brightness > 1) {
            brightness = 1;
        }

        Activity act = (Activity) context;
        // The anonymous Runnable can capture only effectively final locals. brightness is
        // reassigned above, so its clamped value is copied here.
        float tmpValue = brightness;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = act.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = tmpValue;
                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * Reads the window's own override, which is -1 when the window follows system brightness
     * rather than the device's actual level.
     */
    public static float getScreenBrightness(Context context) {
        Activity act = (Activity) context;
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        return lp.screenBrightness;
    }

    /**
     * 获取安全区域(刘海区域)
     * rect:安全区域内容 left: 安全区域距离屏幕左边的距离 单位：px right:
     * 安全区域距离屏幕右边的距离 单位：px top: 安全区域距离屏幕顶部的距离 单位：px bottom: 安全区域距离屏幕底部的距离 单位：px
     */
    public static String getSafeArea(Context context) {
        JSONObject jsonObject = new JSONObject();
        // On API 28 and above, insets come from the decor view's DisplayCutout. If the view has no
        // root insets yet, or the screen has no cutout, the result is "{}".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity act = (Activity) context;
            View decorView = act.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if(insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if(cutout != null) {
                    try {
                        jsonObject.put("left", cutout.getSafeInsetLeft());
                        jsonObject.put("right", cutout.getSafeInsetRight());
                        jsonObject.put("top", cutout.getSafeInsetTop());
                        jsonObject.put("bottom", cutout.getSafeInsetBottom());
                        // Stores the cutout bounding rectangles as returned alongside the four
                        // inset distances.
                        jsonObject.put("rect", cutout.getBoundingRects());
                    }
                    catch (JSONException e) {
                        LogUtil.E(e.getMessage());
                    }
                }
            }
        } else {
            // Below API 28, the NotchUtil checks are tried in this order and the first match wins.
            // Only "top" is reported, taken from the second element of the size array. With no
            // match the result is "{}".
            boolean hasNotch = false;
            int[] size = new int[2];
            if(NotchUtil.hasNotchAtHuawei(context)) {
                hasNotch = true;
                size = NotchUtil.getNotchSizeAtHuawei(context);
            } else if(NotchUtil.hasNotchAtOPPO(context)) {
                hasNotch = true;
                size = NotchUtil.getOppoNotchSize(context);
            } else if(NotchUtil.hasNotchAtVivo(context)) {
                hasNotch = true;
                size = NotchUtil.getVivoNotchSize(context);
            } else if(NotchUtil.hasNotchAtXiaoMi(context)){
                hasNotch = true;
                size = NotchUtil.getXiaomiNotchSize(context);
            } else if(NotchUtil.hasNotchAtLenovo(context)) {
                hasNotch = true;
                size = NotchUtil.getLenovoNotchSize(context);
            } else if(NotchUtil.hasNotchAtBLU(context)) {
                hasNotch = true;
                size = NotchUtil.getBLUNotchSize(context);
            }
            if(hasNotch) {
                try {
                    jsonObject.put("top", size[1]);
                }
                catch (JSONException e) {
                    LogUtil.E(e.getMessage());
                }
            }
        }
        return jsonObject.toString();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Below API 28 this always returns 0, and it also returns 0 when the system dimension
        // resource cannot be found.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceId > 0) {
                statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Shared battery cache. A level of -1 means unknown. State 0 means no status seen yet, 1
     * discharging or not charging, 2 charging and 3 full.
     */
    private static Handler.Callback _batteryChangeCallback = null;
    private static int _batteryLevel = -1;
    private static int _batteryState = 0;
    /**
     * A single broadcast can produce two messages: what=1 with the percentage and what=2 with the
     * state code. Each message is sent only when its value changed. Nothing is sent, and the cache
     * is not updated, until initBatteryHandler sets a callback.
     */
    private static final BroadcastReceiver _batteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(_batteryChangeCallback != null) {
                if(dealBatteryLevelIntent(intent)) {
                    Message mg = new Message();
                    mg.what = 1;
                    mg.arg1 = _batteryLevel;
                    _batteryChangeCallback.handleMessage(mg);
                }
                if(dealBatteryStateIntent(intent)) {
                    Message mg = new Message();
                    mg.what = 2;
                    mg.arg1 = _batteryState;
                    _batteryChangeCallback.handleMessage(mg);
                }
            }
        }
    };

    /**
     * Percent equals level divided by scale times 100, truncated. For example, level 37 with scale
     * 50 gives 74. Missing or invalid extras set -1 and still return true, so each such broadcast
     * notifies again.
     */
    private static boolean dealBatteryLevelIntent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if(level >= 0 && scale > 0) {
            int batteryPct = (int) (((float) level / (float) scale) * 100);
            if(_batteryLevel != batteryPct) {
                _batteryLevel = batteryPct;
            } else {
                return false;
            }
        } else {
            _batteryLevel = -1;
        }
        return true;
    }

    /**
     * Unknown or missing status values leave the cached state unchanged and produce no
     * notification.
     */
    private static boolean dealBatteryStateIntent(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                if(_batteryState != 2) {
                    _batteryState = 2;
                    return true;
                }
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                if(_batteryState != 1) {
                    _batteryState = 1;
                    return true;
                }
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                if(_batteryState != 3) {
                    _batteryState = 3;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Each call replaces the callback. ACTION_BATTERY_CHANGED is a sticky broadcast, so
     * registering delivers the current battery status right away and fills the cache.
     */
    public static void initBatteryHandler(Context context, Handler.Callback callback) {
        _batteryChangeCallback = callback;
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.getApplicationContext().registerReceiver(_batteryChangeReceiver, iFilter);
    }

    /**
     * Stays at -1 until a broadcast with valid level and scale arrives after initBatteryHandler.
     */
    public static int getBatteryLevel() {
        return _batteryLevel;
    }

    public static int getBatteryState() {
        return _batteryState;
    }

    // 系统无法提供真实MAC地址时返回的默认值
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Returns "" when the context, Wi-Fi service or connection info is unavailable, or when the
     * address is empty or the placeholder above. Any other address is returned in upper case.
     */
    private static String getMacDefault(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifi.getConnectionInfo();
        } catch (Exception e){
            e.printStackTrace();
        }
        if (wifiInfo == null) return "";
        String macAddress =  wifiInfo.getMacAddress();
        if(TextUtils.isEmpty(macAddress) || DEFAULT_MAC_ADDRESS.equals(macAddress)){
            return "";
        }
        return macAddress.toUpperCase();
    }

    /**
     * Returns only the first line of the file, and "" on an IOException. An empty file makes
     * readLine yield null, which is returned as is.
     */
    private static String getMacFromFile() {
        String str = "";

        File fl = new File("/sys/class/net/wlan0/address");
        try (FileReader fr = new FileReader(fl); BufferedReader br = new BufferedReader(fr)) {
            str = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Formats each byte of the wlan0 address as two upper-case hex digits followed by a colon,
     * then removes the trailing colon. For example, the bytes 0x0A, 0x1B become "0A:1B". Returns
     * "" when there is no wlan0, no address, or an exception.
     */
    private static String getMacFromHardware() {
        try {
            // 获取当前设备上的网络接口列表
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte aByte : macBytes) {
                        sb.append(String.format("%02X:", aByte));
                    }
                    // This guard handles a zero-length address array, which would otherwise have
                    // no trailing colon to remove.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1); // 删除最后一个冒号
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each call registers a new receiver that is never stored, so it cannot be unregistered later.
     * All five actions are received, but only CONNECTIVITY_CHANGE reaches the callback, as what=1
     * with the getNetworkType code in arg1.
     */
    public static void initNetworkHandler(Context context, Handler.Callback callback) {
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    int networkType = getNetworkType(context);
                    Message mg = new Message();
                    mg.what = 1;
                    mg.arg1 = networkType;
                    callback.handleMessage(mg);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        context.getApplicationContext().registerReceiver(networkStateReceiver, intentFilter);
    }

    /**
     * Returns 1 for Wi-Fi and 2 for cellular, with Wi-Fi checked first. It returns 0 for any other
     * transport, no capabilities, or no connectivity service.
     */
    public static int getNetworkType(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) return 0;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if(capabilities != null) {
            if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1;
            } else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 2;
            }
        }
        return 0;
    }
}
