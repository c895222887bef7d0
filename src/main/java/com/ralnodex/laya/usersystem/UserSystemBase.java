/*
 * Base channel implementation that game code calls through IChannel and the hosting Activity
 * drives through IActivity callbacks. onCreate must run first, because it stores the Activity. The
 * final entry points login, logout, purchase, report and exitGame all post their work to that
 * Activity's UI thread, so any earlier call would throw on the null field. These entry points turn
 * JSON into a map with getDictFromJson and pass it to a protected do* hook that subclasses
 * override. The remaining IChannel methods return neutral defaults such as false, an empty string
 * or no-op.
 */
package com.ralnodex.laya.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.ralnodex.laya.BuildConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemBase implements IChannel, IActivity {
    /**
     * Set only in onCreate. Every UI-thread hop and both version lookups in getSDKVar depend on
     * it.
     */
    protected Activity _activity = null;
    /**
     * Neither flag is ever set in this class. A subclass must update them, or isInit and isLogin
     * stay false.
     */
    protected boolean _isInited = false;
    protected boolean _isLogined = false;
    /**
     * Holds epoch seconds of the most recent ENTER_GAME role report, and is 0 until one arrives.
     */
    protected long _onlineTime = 0;
    public boolean isInit() {
        return _isInited;
    }
    public boolean isLogin() {
        return _isLogined;
    }
    /**
     * Marked final so every login goes through the UI-thread hop; channel logic belongs in doLogin
     * instead.
     */
    public final void login() {
        _activity.runOnUiThread(this::doLogin);
    }
    protected void doLogin() {}
    public final void logout() {
        _activity.runOnUiThread(this::doLogout);
    }
    protected void doLogout() {}
    public final void purchase(String json) {
        _activity.runOnUiThread(() -> doPurchase(getDictFromJson(json)));
    }
    protected void doPurchase(Map<String, Object> param) {}
    public final void report(String json) {
        // "role" reports get an onlineTime filled in, "behaviour" reports pass through unchanged,
        // and any other action, or none, is dropped.
        _activity.runOnUiThread (() -> {
            final Map<String, Object> param = getDictFromJson(json);
            final String action = String.valueOf(param.get("reportAction"));
            if ("role".equals(action)) {
                // A role report must carry a numeric "type". If it is missing, toString throws
                // inside the posted runnable.
                int type = Integer.parseInt(param.get("type").toString());
                long onlineTime = -1L;
                if (param.containsKey("onlineTime")) {
                    onlineTime = Long.parseLong(param.get("onlineTime").toString());
                }
                long currentTime = System.currentTimeMillis() / 1000;
                if (type == IChannel.SDK_REPORT_TYPE_ENTER_GAME) {
                    _onlineTime = currentTime;
                }
                // This only applies when the caller gave no onlineTime. Example: an ENTER_GAME
                // report at 1000 s sets _onlineTime to 1000, so a LEVEL_UP at 1600 s gets "600".
                // The ENTER_GAME report itself gets "0", because the clock was just reset.
                if (onlineTime < 0) {
                    onlineTime = currentTime - _onlineTime;
                    param.put("onlineTime", String.valueOf(onlineTime));
                }
                doReport(param);
            }
            else if ("behaviour".equals(action)) {
                doReport(param);
            }
        });
    }
    protected void doReport(Map<String, Object> param) {}
    public final void exitGame() {
        _activity.runOnUiThread(this::doExitGame);
    }
    /**
     * Default behaviour just finishes the stored Activity. An override replaces this completely.
     */
    protected void doExitGame() {
        _activity.finish();
    }
    public boolean hasCloseUI() {
        return false;
    }
    public boolean showRewardAD() {
        return false;
    }
    public void shareShot(String json) {}
    public void openSocial(String json) {}
    public void openUrl(String url) {}
    public void commentGuidance() {}
    public String getCurrencyCode() {
        return "";
    }
    @Override
    public String getSDKVar(int type) {
        // Any lookup failure, including a missing package, collapses to an empty string instead of
        // propagating.
        if (type == IChannel.SDK_VAR_VERSION_NAME) {
            try { return String.valueOf(_activity.getPackageManager().getPackageInfo(_activity.getPackageName(),0).versionName); }
            catch (Exception e) { return ""; }
        }
        if (type == IChannel.SDK_VAR_VERSION_CODE) {
            try { return String.valueOf(_activity.getPackageManager().getPackageInfo(_activity.getPackageName(),0).versionCode); }
            catch (Exception e) { return ""; }
        }
        return "";
    }
    public String getBuildTimestamp() {
        return BuildConfig.BUILD_TIMESTAMP;
    }
    public String getAppType() {
        return "jy_and";
    }
    public void extraAPI(int type, String json) {}
    // Activity
    public void initSDK() {}
    public void onCreate(Bundle savedInstanceState, Activity ac) {
        _activity = ac;
    }
    public void onRestart() {}
    public void onPause() {}
    public void onStart() {}
    public void onResume() {}
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {}
    public void onStop() {}
    public void onDestroy() {}
    public void onWindowFocusChanged(boolean hasFocus) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onBackPressed() {}

    /**
     * 解析Json字符串。
     */
    public static Map<String, Object> getDictFromJson(String json) {
        // Input that JSONObject cannot parse prints a stack trace and returns an empty map.
        // Callers therefore see absent keys rather than an exception.
        Map<String, Object> result = new HashMap<>();
        try {
            // 将Json字符串解析为JSONObject对象
            JSONObject jsonObject = new JSONObject(json);
            // 递归遍历JSONObject对象的键值对
            parseJsonObject(jsonObject, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 递归解析JSONObject对象
     */
    private static void parseJsonObject(JSONObject jsonObject, Map<String, Object> resultMap) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = null;
            try {
                value = jsonObject.get(key);
            } catch (JSONException e) {
                // 忽略异常
            }
            // Only nested objects become nested HashMaps. Arrays stay as JSONArray and JSON null
            // stays as JSONObject.NULL. For example, {"a":{"b":1},"c":[1]} becomes {a={b=1},
            // c=JSONArray}.
            if (value instanceof JSONObject) {
                // 如果值是JSONObject类型，则递归解析
                Map<String, Object> nestedMap = new HashMap<>();
                parseJsonObject((JSONObject) value, nestedMap);
                resultMap.put(key, nestedMap);
            } else {
                // 如果值不是JSONObject类型，则直接放入结果中
                resultMap.put(key, value);
            }
        }
    }

    /**
     * Goes in the opposite direction to getDictFromJson, serialising the map through JSONObject's
     * map constructor.
     */
    public String getJsonFromDict(Map<String, Object> param) {
        return new JSONObject(param).toString();
    }
}
