/*
 * Sets up one WebView with JavaScript, file access, DOM storage and autoplay, and sends every
 * resource request it makes through a shared cache interceptor. That interceptor keeps its files
 * in external app storage and also reads a bundled asset folder. While a page whose URL matches
 * the app*.htm(l) pattern loads, a Handler tick reports progress (what=1) to a caller-supplied
 * Handler.Callback every 400 ms. It reports failure (what=2) once 10 s have passed or the WebView
 * reports an error for that page, and onPageFinished stops the tick. init must run before the
 * other methods, because they use the context and WebView it stores. File uploads from the page
 * pass through a permission check, a system chooser started on the Activity, and onActivityResult,
 * which hands the chosen URIs back to the waiting WebView callback.
 */
package com.ralnodex.h5.webcache;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnodex.laya.JYPermissionHelper;
import com.ralnodex.laya.permission.PermissionParam;
import com.ralnodex.laya.permission.api.IAction;
import com.ralnodex.laya.utils.LogUtil;
import com.ralnodex.laya.utils.PathUtil;
import com.ralnodex.laya.utils.ResUtil;
import com.ralnodex.laya.utils.ZLibUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class CacheWebViewHelper {
    /**
     * 1024 * 1024 * 500 = 524,288,000 bytes (500 MiB), given to the interceptor builder as its
     * cache size limit; the L suffix keeps the product a long.
     */
    private static final long MAX_CACHE_SIZE = 1024 * 1024 * 500L;

    private static final int INDEX_PAGE_LOAD_TIME_OUT = 10000;
    private static final String INDEX_PAGE_PATTERN = ".*app(.*)?\\.htm(l?).*";
    private static final long INDEX_PAGE_TICK_INTERVAL = 400;
    /**
     * _tickCount counts up from 1 to 6 and then wraps back to 1, so arg1 of the progress messages
     * runs 1,2,3,4,5,6,1,... At 400 ms per tick, about 25 ticks fit inside the 10000 ms timeout.
     */
    private static final long INDEX_PAGE_TICK_MAX_COUNT = 6L;
    /**
     * Set by startTimeoutTick; each tick compares the current time against it to decide between a
     * progress message and a timeout.
     */
    private long _tickStartTime = 0;
    private int _tickCount = 0;
    /**
     * Both cache folders are created under getExternalFilesDir(null) in init and handed to the
     * interceptor as its cache path and dynamic cache path.
     */
    private static final String CACHE_ASSETS_PATH = "ralnodex/assets";
    private static final String CACHE_ASSETS_DYNAMIC_PATH = "ralnodex/dAssets";


    /**
     * Asset folder name handed to the interceptor with setAssetsDir; isFileInCache also uses it to
     * build "ralnodex/<path>" asset lookups.
     */
    private static final String RAW_ASSETS_PATH = "ralnodex";


    /**
     * Request code for the chooser activity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1001;


    /**
     * Created on the first getInstance call. It holds a single context and a single WebView, so a
     * second init call replaces both.
     */
    private static CacheWebViewHelper s_instance = null;
    private Context _context;
    private WebView _webview;
    /**
     * Only loadURL sets this, and only for index-page URLs; nothing clears it. reload() therefore
     * reports to the most recent such callback, and while it is null sendMsgToView does nothing.
     */
    private Handler.Callback _webLoadCallback;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper, and every tick runs on it.
     */
    private Handler _timeoutHandler = new Handler();
    /**
     * Each run advances the tick. While less than 10 s have passed since _tickStartTime, it sends
     * a what=1 progress message and posts itself again. Once that time has passed, it cancels
     * itself, stops the WebView load and sends what=2 with arg1 -1.
     */
    private Runnable _timeoutRunnable = () -> {
        _tickCount += 1;
        if (_tickCount > INDEX_PAGE_TICK_MAX_COUNT) {
            _tickCount = 1;
        }
        if (System.currentTimeMillis() - _tickStartTime < INDEX_PAGE_LOAD_TIME_OUT) {
            sendMsgToView(1, _tickCount, "");
            // Inside the lambda, this refers to the helper, so the same runnable field is posted
            // again.
            _timeoutHandler.postDelayed(this._timeoutRunnable, INDEX_PAGE_TICK_INTERVAL);
        } else {
            stopTimeoutTimer();
            if (_webview != null) {
                _webview.stopLoading();
            }
            LogUtil.D("页面加载超时了onTimeout.");
            sendMsgToView(2, -1, "页面加载超时");
        }
    };

    public static CacheWebViewHelper getInstance() {
        if (s_instance == null) {
            s_instance = new CacheWebViewHelper();
        }
        return s_instance;
    }

    private CacheWebViewHelper() {

    }


    //初始化
    public void init(Context context, WebView webView) {
        // init keeps the context and view for later calls. The context is cast to Activity for the
        // file chooser, so it needs to be an Activity.
        this._context = context;
        this._webview = webView;

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 启用JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);
        //允许自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // The chrome client only logs load progress, sends page console output to LogUtil, and
        // handles file inputs.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.D("加载进度：%d", newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // LOG, WARNING and ERROR each map to their own LogUtil method; every other level,
                // such as DEBUG or TIP, is logged through JI.
                switch (consoleMessage.messageLevel()) {
                    case LOG:
                        LogUtil.JD("%s", consoleMessage.message());
                        break;
                    case WARNING:
                        LogUtil.JW("%s", consoleMessage.message());
                        break;
                    case ERROR:
                        LogUtil.JE("%s", consoleMessage.message());
                        break;
                    default:
                        LogUtil.JI("%s", consoleMessage.message());
                        break;
                }
                // Returning true marks the console message as handled by the client.
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The callback is stored before the permission check, so that a denial (through
                // runSelectFileCallback) or a chooser result (through onActivityResult) can answer
                // it later.
                _selectFileCallback = filePathCallback;
                if (JYPermissionHelper.hasPermission(_context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openFileSelector(filePathCallback, fileChooserParams);
                } else {
                    JYPermissionHelper.requestReadExternalStoragePermission(_context, new IAction() {
                        @Override
                        public void onAction(int behavior, List<PermissionParam> successItems, List<PermissionParam> failItems) {
                            // One granted item is enough to open the chooser. Otherwise the page
                            // gets a null result, which releases its pending file input.
                            if (successItems.size() > 0) {
                                openFileSelector(filePathCallback, fileChooserParams);
                            } else {
                                runSelectFileCallback(null);
                            }
                        }
                    });
                }

                // Returning true tells the WebView that this client will call filePathCallback
                // itself.
                return true;
            }

        });

        File cacheDir = _context.getExternalFilesDir(null);
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(_context);
        // FORCE cache type, a 10 s connect timeout and a 15 s read timeout apply to every request
        // the interceptor fetches.
        builder.setCachePath(new File(cacheDir, CACHE_ASSETS_PATH))
                .setDynamicCachePath(new File(cacheDir, CACHE_ASSETS_DYNAMIC_PATH))
                .setAssetsDir(RAW_ASSETS_PATH)
                .setCacheSize(MAX_CACHE_SIZE)
                .setConnectTimeoutSecond(10)
                .setReadTimeoutSecond(15)
                .setCacheType(CacheType.FORCE);
        builder.setCacheExtensionConfig(new CacheExtensionConfigEx());
        // The shared interceptor is configured before the WebViewClient is installed, so both
        // shouldInterceptRequest overloads find it ready.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page stops the tick, whether or not it matched the index pattern.
                stopTimeoutTimer();
                LogUtil.D("页面加载完成：%s", url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.D("页面加载开始：%s", url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only errors for an index-page URL are passed to the callback, as what=2 with the
                // WebView error code and description; errors on sub-resources are only logged.
                if (checkIndexPage(request.getUrl().toString())) {
                    stopTimeoutTimer();
                    sendMsgToView(2, error.getErrorCode(), error.getDescription().toString());
                }

                LogUtil.D("页面加载出错了onReceivedError：%s error:%s", request.getUrl().toString(), error.toString());
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Newer WebView versions call the request-based overload and older ones call the
                // String one; both go to the same interceptor, so caching works the same on each.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });
    }

    public void clearCache() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    //清除不必要的缓存
    public void purgeCache(String cacheKeysStr) {
        // An empty string clears the whole cache. Otherwise the input is read as a JSON object,
        // and every key collected below is kept while the interceptor drops the rest.
        if (TextUtils.isEmpty(cacheKeysStr)) {
            clearCache();
            return;
        }

        List<String> keepKeys = new ArrayList<>();

        //添加额外固定的keepkeys
        String[] extKeys = null;
        JSONArray md5cArray = null;
        JSONArray loginJsonArray = null;
        JSONArray gameJsonArray = null;
        // getJSONArray throws when a key is missing, so the arrays are read in order. For example,
        // if "loginJsons" is missing, only md5Cs is used and extUrlList is never read. Input that
        // is not valid JSON at all leaves keepKeys empty, which clears everything.
        try {
            JSONObject obj = new JSONObject(cacheKeysStr);
            md5cArray = obj.getJSONArray("md5Cs");
            loginJsonArray = obj.getJSONArray("loginJsons");
            gameJsonArray = obj.getJSONArray("gameJsons");
            JSONArray extKeysArray = obj.getJSONArray("extUrlList");
            if (extKeysArray != null) {
                int arrayLen = extKeysArray.length();
                if (arrayLen > 0) {
                    extKeys = new String[arrayLen];
                    for (int i = 0; i < arrayLen; ++i) {
                        extKeys[i] = extKeysArray.getString(i);
                    }
                }

            }
        } catch (Exception ex) {
            LogUtil.D(ex.toString());
        }

        if (extKeys != null && extKeys.length > 0) {
            // Entries from extUrlList are kept exactly as given, with no path splitting.
            keepKeys.addAll(Arrays.asList(extKeys));
        }

        //解析游戏版本 xxxx.json.....

        //info.md5Cs
        if (md5cArray != null) {
            try {
                for (int i = 0; i < md5cArray.length(); ++ i) {
                    String md5cPath = (String) md5cArray.get(i);

                    InputStream is = WebViewCacheInterceptorInst.getInstance().getCacheFile(md5cPath);
                    if (is != null) {
                        String[] infos = md5cPath.split("/v1/");
                        if (infos.length >= 2) {
                            keepKeys.add(infos[1]);
                            LogUtil.D("md5c=%s", md5cPath);
                        } else {
                            is.close();
                            continue;
                        }
                        // The file is zlib-decompressed and read as JSON. Each value's "0" field
                        // gives a hex name kept as res_md5/<first two chars>/<name>, e.g. "ab12cd"
                        // becomes "res_md5/ab/ab12cd". A name shorter than two characters throws,
                        // and the outer catch then ends the rest of the md5Cs loop.
                        byte[] infoData = ZLibUtil.decompress(is);
                        is.close();
                        JSONObject md5c_obj = new JSONObject(new String(infoData));
                        Iterator<String> iterator = md5c_obj.keys();
                        while (iterator.hasNext()) {
                            JSONObject subinfo = md5c_obj.getJSONObject(iterator.next());
                            String md5Hex = subinfo.getString("0");
                            String md5c_res_path = String.format("res_md5/%s/%s",
                                    md5Hex.substring(0, 2), md5Hex);
                            keepKeys.add(md5c_res_path);
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtil.D(ex.toString());
            }

        }


        //login json...

        //login.json
        if (loginJsonArray != null) {
            try {
                for (int i = 0; i < loginJsonArray.length(); ++ i) {
                    String loginJsonPath = (String) loginJsonArray.get(i);

                    InputStream is = WebViewCacheInterceptorInst.getInstance().getCacheFile(loginJsonPath);
                    if (is != null) {
                        String[] infos = loginJsonPath.split("/v1/");
                        if (infos.length >= 2) {
                            keepKeys.add(infos[1]);
                            LogUtil.D("loginJson=%s", loginJsonPath);
                        } else {
                            is.close();
                            continue;
                        }
                        // Each value is a JSON string holding an object. Its "0" name becomes
                        // login/scripts/<name> when the extension equals ".js", e.g. "main.js"
                        // becomes "login/scripts/main.js". Any other name becomes login/md5/<first
                        // two chars>/<name>, with the prefix "xx" for names shorter than two
                        // characters; "a1b2.png" becomes "login/md5/a1/a1b2.png".
                        JSONObject jsonObject = ZLibUtil.readJsonObjectFromInputStream(is);
                        is.close();
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String jsonVal = jsonObject.getString(key);

                            JSONObject chunkObj = new JSONObject(jsonVal);
                            String md5Key = chunkObj.getString("0");

                            if (PathUtil.getFileExtension(md5Key).equals(".js")) {
                                String loginPath = String.format("login/scripts/%s", md5Key);
                                keepKeys.add(loginPath);
                            } else {
                                String prefix = "xx";
                                if (md5Key.length() >= 2) {
                                    prefix = md5Key.substring(0, 2);
                                }
                                String loginPath = String.format("login/md5/%s/%s", prefix, md5Key);
                                keepKeys.add(loginPath);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtil.D(ex.toString());
            }
        }

        //xxx.json
        //gameJsonArray
        if (gameJsonArray != null) {
            try {
                for (int i = 0; i < gameJsonArray.length(); ++ i) {
                    String gameJsonPath = (String) gameJsonArray.get(i);
                    InputStream is = WebViewCacheInterceptorInst.getInstance().getCacheFile(gameJsonPath);
                    if (is != null) {
                        String[] infos = gameJsonPath.split("/v1/");
                        if (infos.length >= 2) {
                            keepKeys.add(infos[1]);
                            LogUtil.D("gameJson=%s", gameJsonPath);
                        } else {
                            is.close();
                            continue;
                        }
                        // Each value of the game JSON is kept under scripts/, e.g. "c3f9.js"
                        // becomes "scripts/c3f9.js". A null object adds nothing beyond the file's
                        // own key.
                        JSONObject jsonObject = ZLibUtil.readJsonObjectFromInputStream(is);
                        is.close();

                        if (jsonObject != null) {
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String val = jsonObject.getString(key);

                                String script_md5_path = String.format("scripts/%s", val);
                                keepKeys.add(script_md5_path);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtil.D(ex.toString());
            }
        }

        // With no keys collected (every list missing, uncached or unparsable), the whole cache is
        // cleared instead of purged.
        if (keepKeys.size() > 0) {
            WebViewCacheInterceptorInst.getInstance().purgeCache(keepKeys.toArray(new String[0]));

        } else {
            clearCache();
        }
    }

    public void delCacheFile(String url) {
        WebViewCacheInterceptorInst.getInstance().delCacheFile(url);
    }

    //检查文件是否存在 1: assets   2: 下载缓存中
    public int isFileInCache(String fileURL) {
        // The result is a bit set: 1 means the file is in the bundled assets, 2 means it is in the
        // download cache, 3 means both, and 0 means neither.
        int flag = 0;
        // experiment/assets/gh/kk_texturepacker/tile_0006.png?v=1.0

        //1、检测是否在包中
        String m = PathUtil.extractPathFromURL(fileURL);
        String filepath = String.format("%s/%s", RAW_ASSETS_PATH, m);
        try {
            // openFd throws for a missing asset; the empty catch then leaves bit 1 clear instead
            // of failing the call.
            AssetFileDescriptor afd = _context.getAssets().openFd(filepath);
            if (afd != null) {
                afd.close();
                flag = 1;
            }
        } catch (Exception e) {

        }
        //2、检测是否在下载缓存
        try {
            InputStream is = WebViewCacheInterceptorInst.getInstance().getCacheFile(fileURL);
            if (is != null) {
                is.close();
                // OR-ing keeps bit 1, so a file found in both places returns 3.
                flag |= 2;
            }
        } catch (Exception e) {

        }

        return flag;
    }


    public void loadURL(String url, Handler.Callback callback) {
        if (_webview != null) {
            // Only index pages replace the callback and start the tick; other URLs load without
            // progress reports.
            if (checkIndexPage(url)) {
                _webLoadCallback = callback;
                startTimeoutTick();
            }
            _webview.loadUrl(url);
        }
    }

    public void reload() {
        if (_webview != null) {
            _webview.reload();
            // reload starts the tick whatever URL is current, and reports to the callback last
            // stored by loadURL.
            startTimeoutTick();
        }
    }

    private void startTimeoutTick() {
        // The count and start time are reset, and any pending runnable is removed, before the new
        // post. Without the removal, repeated calls would run two tick chains that double the
        // progress messages.
        _tickCount = 0;
        _tickStartTime = System.currentTimeMillis();
        stopTimeoutTimer();
        _timeoutHandler.postDelayed(_timeoutRunnable, INDEX_PAGE_TICK_INTERVAL);
    }

    private void stopTimeoutTimer() {
        _timeoutHandler.removeCallbacks(_timeoutRunnable);
    }

    private boolean checkIndexPage(String url) {
        if (url == null) {
            return false;
        }
        return Pattern.matches(INDEX_PAGE_PATTERN, url);
    }

    /**
     * The Message goes straight to the callback on the calling thread instead of being queued.
     * what 1 means progress (arg1 is the tick) and what 2 means failure (arg1 is -1 or the WebView
     * error code).
     */
    private void sendMsgToView(int what, int arg1, String obj) {
        if (_webLoadCallback != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            _webLoadCallback.handleMessage(msg);
        }
    }


    //处理文件选择回调
    private ValueCallback<Uri[]> _selectFileCallback;

    private void openFileSelector(ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();

        StringBuilder joinedAcceptTypes = new StringBuilder();
        String acceptType;
        if (acceptTypes.length > 0) {
            for (String type : acceptTypes) {
                joinedAcceptTypes.append(type).append(";");
            }
        }
        if (joinedAcceptTypes.length() > 0) {
            joinedAcceptTypes.deleteCharAt(joinedAcceptTypes.length() - 1);
            acceptType = joinedAcceptTypes.toString();
        } else {
            acceptType = "*/*";
        }

        // _context must be an Activity.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the chooser to items that can be opened as streams. The chooser
        // title comes from the "jy_select_picture" string resource.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        ((Activity) _context).startActivityForResult(Intent.createChooser(intent, ResUtil.getString(_context, "jy_select_picture")), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * The result is delivered on the UI thread and the field is then cleared, so each pending
     * WebView callback is answered once; a later call finds null and returns.
     */
    private void runSelectFileCallback(Uri[] result) {
        if (_selectFileCallback == null) {
            return;
        }

        Activity activity = (Activity) _context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _selectFileCallback.onReceiveValue(result);
                _selectFileCallback = null;
            }
        });
    }

    /**
     * The host Activity has to forward its onActivityResult here; otherwise the page's file input
     * never receives an answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return;
        }
        if (_selectFileCallback == null) {
            return;
        }
        Uri[] results = null;
        // Any code other than RESULT_OK answers with null.
        if (resultCode == Activity.RESULT_OK) {
            // A multi-selection fills the array from the ClipData. A non-null data string then
            // replaces it with that single URI.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            String dataString = data.getDataString();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }


        // The pending callback is answered even when results is null, so the page can choose a
        // file again.
        runSelectFileCallback(results);
    }


}
