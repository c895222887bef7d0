/*
 * Checks the bridge's user-system calls end to end under Robolectric: login, logout, purchase,
 * reports, exit, SDK values, privacy consent, opening a URL and red-state delivery. A fresh
 * MainActivity is started before each test. The SDK's effects are read back from the log lines it
 * writes under its own tag, and the page's side from the last script the WebView evaluated. One
 * test uses a recording subclass of UserSystemBase to see the map each report produces, including
 * the computed online time.
 */
package com.ralnodex.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.ralnodex.laya.usersystem.UserSystemBase;
import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.ui.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {
    /**
     * Holds a role report's fields as the page sends them. ROLE_INFO is the text the SDK logs for
     * the same role, with keys renamed: uServerId to serverId, fightCap to fightCapacity,
     * partyName to familyName, balance to roleMoney and roleCTime to createTime.
     */
    private static final String ROLE = "\"uServerId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":5,\"fightCap\":1200,\"partyName\":\"Guild\","
            + "\"balance\":\"88\",\"vipLevel\":1,\"roleCTime\":1700000000";
    private static final String ROLE_INFO = ", serverId=s1, serverName=S1, roleId=r1, roleName=Hero, roleLevel=5,"
            + " fightCapacity=1200, familyName=Guild, roleMoney=88, vipLevel=1, createTime=1700000000}";

    private MainActivity activity;
    private WebView webView;
    private JSBridge bridge;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 31 ms of idling lets the startup posts run before the bridge is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31));
        webView = activity.findViewById(R.id.webview);
        bridge = (JSBridge) shadowOf(webView).getJavascriptInterface("jsBridge");
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static String call(String name, String arg) {
        // Builds the script for a call with one string argument, in the same wrapper the bridge
        // puts around every page call.
        return "javascript:if(window.onNativeCall){window.onNativeCall('" + name + "','" + arg + "');}";
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    private static List<String> sdkLog() {
        return logs("SollaRix");
    }

    private void reportRole(int type) {
        // The role type sets the SDK data type: types 2 and 3 are logged as dataType 2 and 3.
        bridge.report("{\"reportAction\":\"role\",\"type\":" + type + "," + ROLE + "}");
    }

    @Test
    public void loginTellsPageTokenAndTurnsLoggedIn() throws Exception {
        assertTrue(bridge.isInit());
        assertFalse(bridge.isLogin());

        bridge.login();

        String prefix = "javascript:if(window.onNativeCall){window.onNativeCall('OnLogin','";
        String script = lastScript();
        assertTrue(script, script.startsWith(prefix) && script.endsWith("');}"));
        // Strips the fixed prefix and the trailing quote, parenthesis, semicolon and brace,
        // leaving the JSON the page receives.
        JSONObject result = new JSONObject(script.substring(prefix.length(), script.length() - 4));
        assertEquals("gyLogin", result.getString("url_type"));
        String token = result.getString("token");
        assertFalse(token.isEmpty());
        // The token doubles as the session id among the server request parameters.
        assertEquals(token, result.getJSONObject("phpReqParams").getString("session_id"));
        assertTrue(bridge.isLogin());
    }

    @Test
    public void logoutResubmitsReportedRoleAsExitAndTellsPage() {
        bridge.login();
        // Logout resubmits this last reported role with dataType 4 before it tells the page.
        reportRole(2);

        bridge.logout();

        assertTrue(sdkLog().contains("submitRoleData RoleInfo{dataType=4" + ROLE_INFO));
        assertEquals(call("OnLogout", ""), lastScript());
        assertFalse(bridge.isLogin());
    }

    @Test
    public void purchaseFillsMissingKeysWithDefaultsAndGetsUnpaidAnswer() {
        bridge.purchase("{\"orderId\":\"o1\",\"productName\":\"Gem\"}");

        // Missing keys default to empty strings, ratio 10 and payMoney 0; with no billing service
        // the SDK answers unpaid, and the app logs a failure that includes the payment.
        String payment = "Payment{orderId=o1, productId=, productName=Gem, productDesc=, ratio=10, payMoney=0,"
                + " extension=}";
        assertTrue(sdkLog().contains("pay " + payment));
        assertTrue(logs("JYGame").contains("购买失败：msg = unpaid: no billing service, " + payment));
    }

    @Test
    public void reportsReachSdkAndOtherActionsAreDropped() {
        reportRole(2);
        reportRole(3);
        bridge.report("{\"reportAction\":\"behaviour\",\"eventType\":7,\"status\":1,\"msg\":\"done\"}");

        List<String> log = sdkLog();
        int enter = log.indexOf("submitRoleData RoleInfo{dataType=2" + ROLE_INFO);
        int levelUp = log.indexOf("submitRoleData RoleInfo{dataType=3" + ROLE_INFO);
        assertTrue(log.toString(), enter >= 0 && levelUp > enter);
        // The behaviour report must be the last SDK log line, with its event type, status and
        // message passed in that order.
        assertEquals(log.size() - 1, log.lastIndexOf("behaviorReport [7, 1, done]"));

        // Unknown actions, a missing action and unparsable text all add no SDK log lines.
        bridge.report("{\"reportAction\":\"share\",\"type\":2}");
        bridge.report("{\"type\":2}");
        bridge.report("not json");

        assertEquals(log, sdkLog());
    }

    /**
     * Records what report hands to doReport. The app reads the real clock, so the test moves the
     * ENTER_GAME start back instead of waiting.
     */
    private static class RecordingChannel extends UserSystemBase {
        /**
         * Each report's parameter map, kept in call order.
         */
        final List<Map<String, Object>> reports = new ArrayList<>();

        @Override
        protected void doReport(Map<String, Object> param) {
            reports.add(param);
        }

        void enteredSecondsAgo(long seconds) {
            // Moving the recorded entry time back by this many seconds makes the next report count
            // that much time online, so _onlineTime holds the entry time in seconds.
            _onlineTime -= seconds;
        }

        long lastOnlineTime() {
            return Long.parseLong(reports.get(reports.size() - 1).get("onlineTime").toString());
        }
    }

    @Test
    public void roleReportOnlineTimeCountsFromLastEnterGameUnlessGiven() {
        RecordingChannel channel = new RecordingChannel();
        channel.onCreate(null, activity);

        // An ENTER_GAME report (type 2) records its start time and reports 0 seconds online.
        channel.report("{\"reportAction\":\"role\",\"type\":2}");
        assertEquals("0", channel.reports.get(0).get("onlineTime"));
        channel.enteredSecondsAgo(600);
        channel.report("{\"reportAction\":\"role\",\"type\":3}");
        long online = channel.lastOnlineTime();
        // Allowing 600 or 601 covers the real clock ticking one second between the two reports.
        assertTrue(String.valueOf(online), online == 600 || online == 601);
        // An onlineTime given in the report overrides the computed one.
        channel.report("{\"reportAction\":\"role\",\"type\":3,\"onlineTime\":42}");
        assertEquals(42, channel.lastOnlineTime());
        // A new ENTER_GAME restarts the count, so the following level-up reports at most 1 second.
        channel.report("{\"reportAction\":\"role\",\"type\":2}");
        channel.report("{\"reportAction\":\"role\",\"type\":3}");
        assertTrue(channel.lastOnlineTime() <= 1);
        channel.report("{\"reportAction\":\"behaviour\",\"eventType\":1}");
        // Behaviour reports reach doReport too, making six in all, but they carry no online time.
        assertEquals(6, channel.reports.size());
        assertFalse(channel.reports.get(5).containsKey("onlineTime"));
    }

    @Test
    public void exitGameWithRoleSubmitsExitFinishesAndKillsProcess() {
        reportRole(3);

        // With a role reported, exit submits it as dataType 4, finishes the activity and kills the
        // process.
        bridge.exitGame();

        assertTrue(sdkLog().contains("submitRoleData RoleInfo{dataType=4" + ROLE_INFO));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitGameWithoutRoleOnlyFinishes() {
        // With no role reported, only the SDK's exit runs and the activity finishes; the process
        // is not killed.
        bridge.exitGame();

        assertTrue(sdkLog().contains("exit"));
        assertFalse(sdkLog().toString(), sdkLog().toString().contains("submitRoleData"));
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sdkVarsComeFromManifestAndSdk() {
        // Codes 100, 101, 102 and 105 return values from the manifest or the SDK; code 103 gives
        // an empty string.
        assertEquals("1.0.4", bridge.getSDKVar(100));
        assertEquals("1004", bridge.getSDKVar(101));
        assertEquals("1001", bridge.getSDKVar(102));
        assertEquals("2001", bridge.getSDKVar(105));
        assertEquals("", bridge.getSDKVar(103));
        assertEquals("jy_and", bridge.getAppType());
        assertTrue(bridge.hasCloseUI());
    }

    @Test
    public void privacyConsentReachesSdk() {
        // Extra API code 107 passes privacy consent on to the SDK; its second argument is empty
        // here.
        bridge.extraAPI(107, "");

        assertTrue(sdkLog().contains("agreedPrivacy"));
    }

    @Test
    public void openUrlStartsSdkWebActivityWithUrl() {
        // The URL reaches the SDK's web activity as its url extra.
        bridge.openUrl("https://example.com/news");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/news", started.getStringExtra("url"));
    }

    @Test
    public void redStateSendsTokenThenNumberToPage() throws Exception {
        // Delivered off the main thread, as an SDK would: each page call is then one main-looper
        // task, so the order of the two scripts can be seen.
        Thread sdkThread = new Thread(() -> FunSDK.getInstance().deliverRedState("tok", 3));
        sdkThread.start();
        sdkThread.join();

        // Running one task at a time shows the token reaching the page before the number.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(call("RedToken", "tok"), lastScript());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(call("RedNumber", "3"), lastScript());
    }
}
