/*
 * Hosts the game page in a WebView and relays device and SDK events between native code and the
 * page's script. onCreate loads the layout from the subclass, creates the user system by
 * reflection and registers battery and network handlers that forward to JSBridge. It then exposes
 * JSBridge to the page, and 30 ms later resolves the index URL, adds a version query parameter,
 * starts the cached load and initialises the SDK. Every lifecycle override calls super and then
 * forwards to _usersystem, so each assumes onCreate has already created it.
 */
package com.ralnodex.h5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralnodex.h5.webcache.CacheWebViewHelper;
import com.ralnodex.laya.usersystem.UserSystemBase;
import com.ralnodex.laya.utils.AppUtil;
import com.ralnodex.laya.utils.DeviceUtil;
import com.ralnodex.laya.utils.LogUtil;
import com.ralnodex.laya.utils.ReflectionUtil;
import com.ralnodex.laya.utils.ResUtil;
import com.ralnodex.laya.utils.UtilsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JYBaseActivity extends AppCompatActivity {
    /**
     * Assigned by reflection in onCreate; every lifecycle and result override below dereferences
     * it.
     */
    protected UserSystemBase _usersystem;
    /**
     * Only what == 1 is forwarded, with arg1 sent as a decimal string. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler.Callback _networkStateHandler = message -> {
        if (message.what == 1) {
            JSBridge.getInstance().callJSFunction("networkStatus", String.valueOf(message.arg1));
        }

        return false;
    };
    /**
     * what 1 sends the level and what 2 the state, both taken from arg1; any other what is
     * ignored.
     */
    private Handler.Callback _batteryStateHandler = message -> {
        switch (message.what) {
            case 1:
                JSBridge.getInstance().callJSFunction("batteryLevel", String.valueOf(message.arg1));
                break;
            case 2:
                JSBridge.getInstance().callJSFunction("batteryState", String.valueOf(message.arg1));
                break;
        }
        return false;
    };
    /**
     * Load callback from CacheWebViewHelper. For what 1, arg1 sets the number of dots, so arg1 = 3
     * gives the default tip followed by "...". For what 2, arg1 is appended in brackets, so 404
     * gives the error tip followed by "(404)", and the clear button is shown.
     */
    private Handler.Callback _webLoadCallback = message -> {
        switch (message.what) {
            case 1:
                String tips = getString(ResUtil.getStringId(JYBaseActivity.this, "jy_splash_tips_default"));
                for (int i = 0; i < message.arg1; i++) {
                    tips = tips + ".";
                }
                JSBridge.getInstance().setSplashTips(tips);
                break;
            case 2:
                String errorTips = getString(ResUtil.getStringId(JYBaseActivity.this, "jy_splash_tips_loading_error"));
                errorTips += "(" + message.arg1 + ")";
                JSBridge.getInstance().setSplashTips(errorTips);

                TextView clearBtn = findViewById(ResUtil.getId(JYBaseActivity.this, "clearBtn"));
                clearBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                clearBtn.setVisibility(View.VISIBLE);
                // A click hides the button, clears the cache and reloads; if the load fails again,
                // the what 2 branch shows the button again.
                clearBtn.setOnClickListener(v -> {
                    clearBtn.setVisibility(View.INVISIBLE);
                    CacheWebViewHelper.getInstance().clearCache();
                    CacheWebViewHelper.getInstance().reload();
                });
                break;
        }
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base getContentViewId always throws, so subclasses must override it. Any exception
        // from here is logged and onCreate carries on.
        try {
            setContentView(getContentViewId());
        } catch (Exception e) {
            LogUtil.E(e.toString());
        }
        this.hideVirtualButton();
        this.keepScreenOn();

        UtilsHelper.init(this);

        // The user system is reached only through this class name, which ReflectionUtil
        // instantiates as a UserSystemBase.
        String usersystemCls = "com.ralnodex.h5.UserSystemImpl";

        _usersystem = ReflectionUtil.createInstanceByPath(usersystemCls, UserSystemBase.class);
        // Must run before JSBridge.init, which receives _usersystem, and before the delayed
        // initSDK call.
        _usersystem.onCreate(savedInstanceState, this);
        // The layout from getContentViewId must contain a view named "webview"; otherwise
        // findViewById returns null and addJavascriptInterface below throws.
        final WebView webview = findViewById(ResUtil.getId(this, "webview"));


        DeviceUtil.initBatteryHandler(this, _batteryStateHandler);
        DeviceUtil.initNetworkHandler(this, _networkStateHandler);

        JSBridge.getInstance().init(this, webview, _usersystem);
        JSBridge.getInstance().showSplash();

        // Page script reaches the bridge under the global name jsBridge.
        webview.addJavascriptInterface(JSBridge.getInstance(), "jsBridge");

        SharedPreferences settings = getSharedPreferences("HtmlPrefs", Context.MODE_PRIVATE);
        // Defaults to "0" when nothing is stored. The value becomes the time parameter, so a new
        // version changes the URL.
        final String htmlVersion = settings.getString("htmlVersion", "0");

        // Handler() binds to the main looper here, so this runs on the UI thread after onCreate
        // has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A URL built from assets/agent.json takes priority over the QW_GAME_INDEX_URL
                // manifest meta-data.
                String indexURL = getWebViewUrl(JYBaseActivity.this, AppUtil.getMetaDataByKey(JYBaseActivity.this, "QW_GAME_INDEX_URL"));

                CacheWebViewHelper.getInstance().init(JYBaseActivity.this, webview);

                // "index.html?a=1" becomes "index.html?a=1&time=0", and "index.html" becomes
                // "index.html?time=0".
                if (indexURL.indexOf("?") != -1) {
                    indexURL += "&time=" + htmlVersion;
                } else {
                    indexURL += "?time=" + htmlVersion;
                }

                CacheWebViewHelper.getInstance().loadURL(indexURL, _webLoadCallback);

                _usersystem.initSDK();
            }
        }, 30);

        final View rootView = getWindow().getDecorView();
        // Fires on every layout pass, but JS is only told when the bottom of the visible frame
        // moves, for example when the soft keyboard opens.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // If the decor height is 1920 and the keyboard moves the bottom from 1920
                        // to 1100, JS receives "resize2" with "1920,1100". A first bottom of 0 is
                        // not reported, because the field starts at 0.
                        if (_lastRectBottom != r.bottom) {
                            _lastRectBottom = r.bottom;
                            int height = rootView.getHeight();
                            JSBridge.getInstance().callJSFunction("resize2", height + "," + _lastRectBottom);
                        }
                    }
                });
    }

    private int _lastRectBottom = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The one-argument save passes a null persistent bundle to the user system.
        _usersystem.onSaveInstanceState(outState, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        _usersystem.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        _usersystem.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        _usersystem.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _usersystem.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        _usersystem.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _usersystem.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _usersystem.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _usersystem.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _usersystem.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cache helper sees the result before the user system does.
        CacheWebViewHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        _usersystem.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _usersystem.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _usersystem.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _usersystem.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key release is consumed here and sent to JS as "keyPress" with the key code.
        // Other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JSBridge.getInstance().callJSFunction("keyPress", String.valueOf(event.getKeyCode()));
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Subclasses return their layout id; this base version always throws.
     */
    protected int getContentViewId() throws Exception {
        throw new Exception("contentViewId function must be overrided!");
    }

    protected void hideVirtualButton() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // ORing keeps any system UI flags already set on the window.
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }

    protected void keepScreenOn() {
        getWindow().getDecorView().setKeepScreenOn(true);
    }

    /**
     * Reads assets/agent.json in full and, if it parses, returns url + "?" + the params joined as
     * key=value with "&", without encoding. For example, url "a" with params {x:1} gives "a?x=1".
     * A missing or unreadable file leaves the buffer empty, and missing "url" or "params" raises
     * JSONException; both cases return defaultURL.
     */
    protected String getWebViewUrl(Context context, String defaultURL) {
        BufferedReader in = null;
        AssetManager assetManager = context.getAssets();
        StringBuilder buffer = new StringBuilder();
        try {
            InputStream is = assetManager.open("agent.json");
            in = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

            in.close();
        } catch (IOException e) {
        }

        if (!buffer.toString().isEmpty()) {
            try {
                JSONObject agentConfig = new JSONObject(buffer.toString());
                String url = agentConfig.getString("url");
                StringBuilder params = new StringBuilder();
                JSONObject obj = agentConfig.getJSONObject("params");
                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = obj.get(key).toString();
                    // The separator is skipped only for the first pair, while the builder is still
                    // empty.
                    params.append((params.toString().isEmpty() ? "" : "&") + key + "=" + value);
                }

                // "?" is added even when params is empty, giving "a?", which onCreate then extends
                // to "a?&time=0".
                return url + "?" + params;
            } catch (JSONException e) {
            }
        }
        return defaultURL;
    }
}
