// Stand-in for the channel SDK (com.sollarix.psdk): a sign-in and billing service that no
// registry serves and that is not rebuilt here. It answers at once and logs every call under the
// tag "SollaRix": init and login succeed, pay always answers unpaid, and the game and channel ids
// come from the manifest meta-data SOLLARIX_GAME_ID and SOLLARIX_CHANNEL_ID.
package com.sollarix.psdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;

import java.util.Arrays;
import java.util.UUID;

public class SollaRix {
    private static final String TAG = "SollaRix";
    public static final int CODE_SUCCESS = 1000;
    /**
     * The answer to every payment: no billing service stands behind this stand-in.
     */
    public static final int CODE_PAY_UNPAID = 1003;

    private static SollaRix _instance;

    public static SollaRix getInstance() {
        if (_instance == null) _instance = new SollaRix();
        return _instance;
    }

    private Activity _activity;
    private GameListener _listener;

    public void init(Activity activity, GameListener listener) {
        _activity = activity;
        _listener = listener;
        log("init");
        _listener.onInit(CODE_SUCCESS);
    }

    public void login() {
        log("login");
        _listener.onLogin(CODE_SUCCESS, UUID.randomUUID().toString());
    }

    public void logout() {
        log("logout");
        _listener.onLogout();
    }

    public void pay(Payment payment) {
        log("pay " + payment);
        _listener.onPay(CODE_PAY_UNPAID, "unpaid: no billing service, " + payment);
    }

    public void submitRoleData(RoleInfo roleInfo) {
        log("submitRoleData " + roleInfo);
    }

    public Object callMethod(String name, Object... args) {
        log(name + " " + Arrays.toString(args));
        return null;
    }

    public void exit() {
        log("exit");
        _listener.onExit();
    }

    public void agreedPrivacy() {
        log("agreedPrivacy");
    }

    public int getGameId() {
        return metaData("SOLLARIX_GAME_ID");
    }

    public int getChannelId() {
        return metaData("SOLLARIX_CHANNEL_ID");
    }

    public void onCreate(Activity activity) {
        _activity = activity;
        log("onCreate");
    }

    public void onStart() {
        log("onStart");
    }

    public void onPause() {
        log("onPause");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }

    private int metaData(String key) {
        try {
            return _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }
}
