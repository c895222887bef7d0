/*
 * Drives MainActivity under Robolectric and checks, through shadows of the WebView and the looper,
 * what the page and the user see. That covers the loaded URL, the scripts sent to the page, the
 * splash tip and retry button, device answers, native events, splash control, resource versions,
 * lifecycle forwarding, console logging and escaping. Each test begins with launch, which builds
 * the activity, idles 30 ms so startup posts run, and takes the bridge the WebView registered as
 * jsBridge. Time passes only through idle, so every delay and timeout is advanced by hand on the
 * main looper.
 */
package com.ralnodex.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> _controller;
    private MainActivity _activity;
    private WebView _webView;
    private JSBridge _bridge;

    private void launch() {
        _controller = Robolectric.buildActivity(MainActivity.class).setup();
        _activity = _controller.get();
        idle(30);
        _webView = _activity.findViewById(R.id.webview);
        // Taking the bridge from the registered interface means the tests call exactly what the
        // page sees.
        _bridge = (JSBridge) shadowOf(_webView).getJavascriptInterface("jsBridge");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String lastScript() {
        return shadowOf(_webView).getLastEvaluatedJavascript();
    }

    private static String script(String call) {
        // Every native-to-page call is guarded so it does nothing while the page has not defined
        // onNativeCall; call holds the arguments already quoted.
        return "javascript:if(window.onNativeCall){window.onNativeCall(" + call + ");}";
    }

    private String tips() {
        return ((TextView) _activity.findViewById(R.id.tips)).getText().toString();
    }

    @Test
    public void startLoadsIndexWithVersionAndTellsPageOnInit() {
        launch();
        // With no index version set, the query carries time=0.
        assertEquals("http://127.0.0.1:8080/game/app.html?time=0", shadowOf(_webView).getLastLoadedUrl());
        assertSame(JSBridge.getInstance(), _bridge);
        assertEquals(View.VISIBLE, _activity.findViewById(R.id.splash).getVisibility());
        assertEquals(script("'OnInit',''"), lastScript());
        assertTrue(_bridge.isInit());

        // The bridge is a singleton, so the version set here survives into the second launch and
        // becomes its time query.
        _bridge.setIndexHtmlVersion("20251001");
        launch();
        assertEquals("http://127.0.0.1:8080/game/app.html?time=20251001", shadowOf(_webView).getLastLoadedUrl());
    }

    @Test
    public void loadingTipsCountDotsUntilThePageFinishes() {
        launch();
        // The tip gains one dot every 400 ms and wraps from six dots back to one.
        String[] expected = {"游戏加载中.", "游戏加载中..", "游戏加载中...", "游戏加载中....", "游戏加载中.....",
                "游戏加载中......", "游戏加载中."};
        for (String tip : expected) {
            idle(400);
            assertEquals(tip, tips());
        }
        // Once the page has finished, the tip stops changing and stays at one dot through 2
        // seconds of idling.
        shadowOf(_webView).getWebViewClient().onPageFinished(_webView, "http://127.0.0.1:8080/game/app.html");
        idle(2000);
        assertEquals("游戏加载中.", tips());
    }

    @Test
    @Config(instrumentedPackages = "com.ralnodex.h5.webcache") // its clock follows the looper's
    public void timeoutShowsErrorAndClearButtonReloads() {
        launch();
        // 10.4 seconds of idling passes the load timeout, which puts code -1 in the tip and shows
        // the underlined retry button.
        idle(10400);
        assertEquals("游戏加载失败(-1)", tips());
        TextView clearBtn = _activity.findViewById(R.id.clearBtn);
        assertEquals(View.VISIBLE, clearBtn.getVisibility());
        assertTrue((clearBtn.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // The click hides the button and reloads the WebView once; after 400 ms the loading tip
        // restarts at one dot.
        clearBtn.performClick();
        assertEquals(View.INVISIBLE, clearBtn.getVisibility());
        assertEquals(1, shadowOf(_webView).getReloadInvocations());
        idle(400);
        assertEquals("游戏加载中.", tips());
    }

    @Test
    public void indexPageErrorShowsItsCodeAndOtherErrorsDoNot() {
        launch();
        // An error for a sub-resource, such as an image, leaves the loading tip running.
        shadowOf(_webView).getWebViewClient().onReceivedError(_webView, request("http://127.0.0.1:8080/game/a.png"), error(-6));
        idle(400);
        assertEquals("游戏加载中.", tips());
        // Only an error for the index URL, query included, shows its code and stops the dots, so a
        // further 800 ms of idling changes nothing.
        shadowOf(_webView).getWebViewClient().onReceivedError(_webView, request("http://127.0.0.1:8080/game/app.html?time=0"), error(-2));
        assertEquals("游戏加载失败(-2)", tips());
        assertEquals(View.VISIBLE, _activity.findViewById(R.id.clearBtn).getVisibility());
        idle(800);
        assertEquals("游戏加载失败(-2)", tips());
    }

    @Test
    public void deviceQueriesAnswerThePage() throws Exception {
        launch();
        // The device id is made once with a uuid_ prefix and returned unchanged afterwards.
        String deviceId = _bridge.getDeviceId();
        assertTrue(deviceId.startsWith("uuid_"));
        assertEquals(deviceId, _bridge.getDeviceId());
        // Brightness above 1 clamps to 1 and a negative value reads back as -1, while 0.4 passes
        // through unchanged.
        _bridge.setScreenBrightness(1.5f);
        assertEquals(1f, _bridge.getScreenBrightness(), 0f);
        _bridge.setScreenBrightness(-0.3f);
        assertEquals(-1f, _bridge.getScreenBrightness(), 0f);
        _bridge.setScreenBrightness(0.4f);
        assertEquals(0.4f, _bridge.getScreenBrightness(), 0f);
        // The index URL is read from the manifest meta-data.
        assertEquals("http://127.0.0.1:8080/game/app.html", _bridge.getMetaDataByKey("QW_GAME_INDEX_URL"));
        ConnectivityManager connectivity = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The network type is 0 with no transport, 1 for Wi-Fi and 2 for cellular, taken from the
        // active network's capabilities.
        assertEquals(0, _bridge.getNetworkType());
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(1, _bridge.getNetworkType());
        shadowOf(capabilities).removeTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(2, _bridge.getNetworkType());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3500000000L;
        shadowOf((ActivityManager) _activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 3,500,000,000 bytes of total memory are reported as 3500, so the bridge divides by
        // 1,000,000; dividing by 1024 squared would give about 3338.
        assertEquals(3500f, _bridge.getMemoryInfo(), 0f);
        Resources system = Resources.getSystem();
        // The status bar height equals the platform's status_bar_height dimen in pixels.
        assertEquals(system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android")), _bridge.getStatusBarHeight());
        // Under the default test display, the safe area is an empty JSON object.
        assertEquals("{}", _bridge.getSafeArea());
    }

    @Test
    public void nativeEventsReachThePage() {
        launch();
        // Level 37 out of scale 50 becomes 74 percent, sent to the page as a string and kept for
        // getBatteryLevel.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50);
        _activity.sendBroadcast(battery);
        // idle(0) runs the broadcast delivery that Robolectric queues on the main looper, without
        // advancing time.
        idle(0);
        assertEquals(script("'batteryLevel','74'"), lastScript());
        assertEquals(74, _bridge.getBatteryLevel());
        // A full battery status is reported as state 3; the reused intent still carries its level
        // extras.
        _activity.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        idle(0);
        assertEquals(script("'batteryState','3'"), lastScript());
        assertEquals(3, _bridge.getBatteryState());

        // A connectivity broadcast makes the bridge push its current network type to the page.
        _activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle(0);
        assertEquals(script("'networkStatus','" + _bridge.getNetworkType() + "'"), lastScript());

        // onKeyUp returns true for back, consuming it, and the page receives keycode 4.
        assertTrue(_activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(script("'keyPress','4'"), lastScript());

        View root = _activity.getWindow().getDecorView();
        // After a global layout, the page gets resize2 with the decor view's height and then the
        // display height, here 700.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(700);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(script("'resize2','" + root.getHeight() + ",700'"), lastScript());
    }

    @Test
    public void pageControlsSplashAndReload() {
        launch();
        View splash = _activity.findViewById(R.id.splash);
        _bridge.hideSplash();
        assertEquals(View.GONE, splash.getVisibility());
        _bridge.showSplash();
        assertEquals(View.VISIBLE, splash.getVisibility());
        // A tip holding a quote and a percent sign is shown exactly as given.
        _bridge.setSplashTips("it's 50%");
        assertEquals("it's 50%", tips());
        _bridge.reloadGame();
        assertEquals(1, shadowOf(_webView).getReloadInvocations());
    }

    @Test
    public void resVersionsAreKeptPerBundle() throws Exception {
        launch();
        // Versions start as an empty object and nest by bundle and then by file, each file mapping
        // to its version string.
        assertEquals("{}", _bridge.getResVersion());
        _bridge.setResVersion("main", "a.json", "3", 3);
        _bridge.setResVersion("main", "b.json", "4", 4);
        _bridge.setResVersion("login", "a.json", "1", 1);
        JSONObject versions = new JSONObject(_bridge.getResVersion());
        assertEquals("3", versions.getJSONObject("main").getString("a.json"));
        assertEquals("4", versions.getJSONObject("main").getString("b.json"));
        assertEquals("1", versions.getJSONObject("login").getString("a.json"));
    }

    @Test
    public void lifecycleCallbacksReachTheSdk() {
        launch();
        // The whole pause, stop, restart, start and resume cycle, a new intent, a configuration
        // change, back and destroy must each reach the SDK, which logs them under its own tag.
        _controller.pause().stop().restart().start().resume();
        _controller.newIntent(new Intent());
        _controller.configurationChange(new Configuration(_activity.getResources().getConfiguration()));
        _activity.onBackPressed();
        _controller.pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SollaRix")) {
            calls.add(item.msg);
        }
        // Only presence is checked, not order; the back press shows up in the log as exit.
        for (String call : new String[]{"onCreate", "init", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onConfigurationChanged", "exit", "onDestroy"}) {
            assertTrue(call + " in " + calls, calls.contains(call));
        }
    }

    @Test
    public void consoleMessagesAreLoggedByLevel() {
        launch();
        // Console levels map to log priorities: log to debug, warning to warn, error to error, and
        // tip to info.
        Map<ConsoleMessage.MessageLevel, Integer> levels = Map.of(ConsoleMessage.MessageLevel.LOG, Log.DEBUG,
                ConsoleMessage.MessageLevel.WARNING, Log.WARN, ConsoleMessage.MessageLevel.ERROR, Log.ERROR,
                ConsoleMessage.MessageLevel.TIP, Log.INFO);
        for (Map.Entry<ConsoleMessage.MessageLevel, Integer> level : levels.entrySet()) {
            ShadowLog.clear();
            // The text '100% %s' has no arguments, so it must be logged verbatim rather than
            // passed to String.format.
            String text = level.getKey() + " 100% %s";
            // onConsoleMessage returns true, which marks the message as handled.
            assertTrue(shadowOf(_webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage(text, "a.js", 1, level.getKey())));
            ShadowLog.LogItem item = ShadowLog.getLogsForTag("JYGame-js").get(0);
            assertEquals(text, item.msg);
            assertEquals((int) level.getValue(), item.type);
        }
    }

    @Test
    public void callsToThePageAreEscaped() {
        launch();
        // Each argument is single-quoted, with quote, backslash, newline and carriage return
        // escaped, and null is sent as the text null.
        JSBridge.getInstance().callJSFunction("f", "it's", "a\\b\nc\r", null);
        assertEquals(script("'f','it\\'s','a\\\\b\\nc\\r','null'"), lastScript());
    }

    /**
     * A minimal main-frame GET request that carries only the URL the client checks.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * An error that carries only its code and a description.
     */
    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "error " + code; }
        };
    }
}
