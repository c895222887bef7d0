/*
 * Exposes device queries, splash and cache controls, resource-version storage and channel SDK
 * calls to page script through @JavascriptInterface methods, and sends calls back into the page
 * through callJSFunction. A single shared instance holds the Activity, WebView and IChannel given
 * to init, which must run before the bridge is used because most methods read those fields. Bridge
 * methods arrive off the UI thread, so anything that touches views or the WebView is posted with
 * runOnUiThread. The other methods, including the channel, cache-lookup and storage calls, run on
 * the calling thread. Version data is kept in two SharedPreferences files, HtmlPrefs and
 * ResVersion.
 */
package com.ralnodex.h5;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnodex.h5.webcache.CacheWebViewHelper;
import com.ralnodex.laya.usersystem.IChannel;
import com.ralnodex.laya.utils.AppUtil;
import com.ralnodex.laya.utils.DeviceUtil;
import com.ralnodex.laya.utils.LogUtil;
import com.ralnodex.laya.utils.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Created lazily on the first getInstance call. init fills in its state, and purgeCache
     * reaches it again through getInstance from its worker thread.
     */
    private static JSBridge _instance;
    public static JSBridge getInstance() {
        if (_instance == null) _instance = new JSBridge();
        return _instance;
    }

    private JSBridge(){}
    private Activity _context;
    private WebView _webView;
    private IChannel _usersystem;

    /**
     * Returns this so that creation and setup can be chained, as in
     * JSBridge.getInstance().init(activity, webView, channel). Calling it again replaces all three
     * references.
     */
    public JSBridge init(Activity context, WebView webView, IChannel usersystem) {
        _context = context;
        _webView = webView;
        _usersystem = usersystem;
        return this;
    }

    /**
     * Shared by every evaluateJavascript call. It only logs what the script evaluated to, so
     * nothing on the native side waits on the page's reply.
     */
    private static final ValueCallback _jsCallback = new ValueCallback() {
        @Override
        public void onReceiveValue(Object result) {
            LogUtil.D("js返回：%s", result);
        }
    };

    @JavascriptInterface
    public String getDeviceId(){
        return DeviceUtil.getDeviceId(_context);
    }

    @JavascriptInterface
    public void setScreenBrightness(final float brightness) {
        DeviceUtil.setScreenBrightness(_context, brightness);
    }

    @JavascriptInterface
    public float getScreenBrightness() {
        return DeviceUtil.getScreenBrightness(_context);
    }

    @JavascriptInterface
    public String getSafeArea(){
        return DeviceUtil.getSafeArea(_context);
    }

    @JavascriptInterface
    public int getStatusBarHeight(){
        return DeviceUtil.getStatusBarHeight(_context);
    }

    @JavascriptInterface
    public int getBatteryLevel() {
        return DeviceUtil.getBatteryLevel();
    }

    @JavascriptInterface
    public int getBatteryState() {
        return DeviceUtil.getBatteryState();
    }

    @JavascriptInterface
    public int getNetworkType(){
        return DeviceUtil.getNetworkType(_context);
    }

    /**
     * Native code can call this from any thread. The script is built and evaluated on the UI
     * thread, which evaluateJavascript requires.
     */
    public void callJSFunction(final String funcName, final String... args) {
        _context.runOnUiThread(() -> _callJSFunction(funcName,args));
    }

    // 转义后放进单引号字符串, 防止参数破坏生成的脚本
    private static String escapeJs(String value) {
        // Backslashes must be doubled before quotes are escaped. In the other order, it's becomes
        // it\'s and then it\\'s, which ends the quoted string early. A null value stays null.
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void _callJSFunction(final String funcName, final String... args) {
        StringBuilder sb = new StringBuilder();
        // The guard makes the call do nothing when the page has not defined window.onNativeCall.
        // For callJSFunction("OnPurge", "a") the finished script is
        // javascript:if(window.onNativeCall){window.onNativeCall('OnPurge','a');}
        sb.append("javascript:if(window.onNativeCall){window.onNativeCall('");
        sb.append(escapeJs(funcName));
        sb.append("'");
        if (args.length > 0) {
            for (String arg: args) {
                sb.append(",'");
                // Every argument reaches the page as a quoted string. A null argument becomes the
                // text 'null', because StringBuilder appends null as those four letters.
                sb.append(escapeJs(arg));
                sb.append("'");
            }
        }
        sb.append(");}");
        try {
            // Runtime exceptions from evaluation are printed and swallowed, so a failed call into
            // the page does not propagate out of the posted UI task.
            _webView.evaluateJavascript(sb.toString(), _jsCallback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void showSplash() {
        // The splash and tips views are looked up by resource name through ResUtil on every call
        // rather than being kept in fields.
        _context.runOnUiThread(() -> AppUtil.showSplash(_context.findViewById(ResUtil.getId(_context, "splash"))));
    }

    @JavascriptInterface
    public void hideSplash() {
        _context.runOnUiThread(() -> AppUtil.hideSplash(_context.findViewById(ResUtil.getId(_context, "splash"))));
    }

    @JavascriptInterface
    public void setSplashTips(final String text) {
        _context.runOnUiThread(() -> ((TextView)_context.findViewById(ResUtil.getId(_context, "tips"))).setText(text));
    }
    @JavascriptInterface
    public void reloadGame() {
        _context.runOnUiThread(() -> _webView.reload());
    }

    @JavascriptInterface
    public void clearCache() {
        _context.runOnUiThread(() -> CacheWebViewHelper.getInstance().clearCache());
    }

    @JavascriptInterface
    public void purgeCache(final String url) {
        // Purging runs on its own thread so the bridge call returns at once. OnPurge is sent to
        // the page only after purgeCache has returned, and callJSFunction then moves to the UI
        // thread to deliver it.
        new Thread(() -> {
            CacheWebViewHelper.getInstance().purgeCache(url);
            JSBridge.getInstance().callJSFunction("OnPurge");
        }).start();
    }

    @JavascriptInterface
    public void delCacheFile(final String url) {
        // Unlike purgeCache, this runs synchronously on the bridge thread and sends no callback to
        // the page.
        CacheWebViewHelper.getInstance().delCacheFile(url);
    }

    @JavascriptInterface
    public int isFileInCache(final String url) {
        return CacheWebViewHelper.getInstance().isFileInCache(url);
    }

    @JavascriptInterface
    public String getMetaDataByKey(final String key) {
        return AppUtil.getMetaDataByKey(_context, key);
    }

    @JavascriptInterface
    public float getMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // This reports total device memory, not free memory. totalMem is in bytes, and the long
        // division truncates before the result widens to float: for example, 3,900,000,123 bytes
        // gives 3900.0.
        return mi.totalMem / 1000000L;
    }

    /**
     * From here to getBuildTimestamp, every method except the version-storage ones forwards its
     * arguments unchanged to the IChannel passed to init, on the bridge thread.
     */
    @JavascriptInterface
    public String getCurrencyCode() { return _usersystem.getCurrencyCode(); }

    @JavascriptInterface
    public void shareShot(final String sid) {
        _usersystem.shareShot(sid);
    }

    @JavascriptInterface
    public void commentGuidance() {
        _usersystem.commentGuidance();
    }

    @JavascriptInterface
    public void openSocial(final String name) { _usersystem.openSocial(name); }

    @JavascriptInterface
    public void showRewardAD() {
        _usersystem.showRewardAD();
    }

    @JavascriptInterface
    public boolean isInit() {
        return _usersystem.isInit();
    }

    @JavascriptInterface
    public boolean isLogin() {
        return _usersystem.isLogin();
    }

    @JavascriptInterface
    public void login() {
        _usersystem.login();
    }

    @JavascriptInterface
    public void logout() {
        _usersystem.logout();
    }

    @JavascriptInterface
    public void purchase(final String sku) {
        _usersystem.purchase(sku);
    }

    @JavascriptInterface
    public void report(final String event) { _usersystem.report(event); }

    @JavascriptInterface
    public boolean hasCloseUI() {
        return _usersystem.hasCloseUI();
    }

    @JavascriptInterface
    public void exitGame() {
        _usersystem.exitGame();
    }

    @JavascriptInterface
    public void extraAPI(final int type, final String param) {
        _usersystem.extraAPI(type, param);
    }

    @JavascriptInterface
    public String getSDKVar(final int key) {
        return _usersystem.getSDKVar(key);
    }

    @JavascriptInterface
    public String getAppType() {
        return _usersystem.getAppType();
    }

    @JavascriptInterface
    public void setIndexHtmlVersion(String indexHtmlVersion) {
        LogUtil.D("setIndexHtmlVersion"+indexHtmlVersion);

        SharedPreferences sharedPref = _context.getSharedPreferences("HtmlPrefs",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        // apply writes asynchronously, so this method returns before the value reaches disk.
        editor.putString("htmlVersion", indexHtmlVersion);

        editor.apply();
    }

    @JavascriptInterface
    public void setResVersion(String bundleName,String key,String value,int version) throws JSONException {
        LogUtil.D(String.format("setResVersion %s %s %s %s",bundleName,key,value,version));

        SharedPreferences sharedPref = _context.getSharedPreferences("ResVersion",Context.MODE_PRIVATE);
        // All bundles share one JSON string, which starts as {} when nothing has been stored. If
        // the stored text is not valid JSON, the JSONObject constructor throws and nothing is
        // written.
        String resVersionStr = sharedPref.getString("resVersionStr","{}");
        JSONObject resVersionJson = new JSONObject(resVersionStr);

        JSONObject bundleVerJson = null;
        if(resVersionJson.has(bundleName)){
            bundleVerJson = resVersionJson.getJSONObject(bundleName);
        }
        else{
            bundleVerJson = new JSONObject();
        }

        // Starting from {}, setResVersion("ui", "main", "abc", 3) saves {"ui":{"main":"abc"}}. A
        // later call for the same bundle and key replaces abc and keeps that bundle's other keys.
        bundleVerJson.put(key,value);

        // Putting the bundle back is what stores a new bundle. For an existing bundle,
        // getJSONObject already returned the object held in resVersionJson.
        resVersionJson.put(bundleName,bundleVerJson);
        resVersionStr = resVersionJson.toString();

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("resVersionStr",resVersionStr);
        editor.apply();


    }


    @JavascriptInterface
    public String getResVersion() {
        SharedPreferences sharedPref = _context.getSharedPreferences("ResVersion",Context.MODE_PRIVATE);
        // Returns the whole map built by setResVersion as JSON text, or {} if nothing has been
        // saved yet.
        return sharedPref.getString("resVersionStr","{}");
    }

    @JavascriptInterface
    public void openUrl(String url) {
        _usersystem.openUrl(url);
    }

    @JavascriptInterface
    public String getBuildTimestamp() {
        return _usersystem.getBuildTimestamp();
    }

    @Override
    @JavascriptInterface
    public String toString() {
        return "JSBridge";
    }

}
