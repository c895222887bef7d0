/*
 * Adapts UserSystemBase to the SollaRix SDK. initSDK registers listeners whose results set the
 * base flags and are passed to the page through named JSBridge calls. The do* methods turn the
 * parameter maps sent from the page into SDK calls, filling absent keys through getDictValue.
 * doRoleReport keeps the last reported role, and the logout and exit callbacks resubmit it as an
 * exit-game report. Lifecycle methods call the base first, then the SDK.
 */
package com.ralnodex.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.RedStateListener;
import com.sollarix.csdk.ui.WebActivity;
import com.sollarix.psdk.SollaRix;
import com.sollarix.psdk.GameListener;
import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;
import com.ralnodex.laya.usersystem.IChannel;
import com.ralnodex.laya.usersystem.UserSystemBase;
import com.ralnodex.laya.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds UserSystemBase to the SollaRix SDK. SDK results reach the page as named JSBridge calls.
 */
public class UserSystemImpl extends UserSystemBase {
    /**
     * Null until the first role report, and replaced by each later one. The logout and exit
     * callbacks change its data type in place.
     */
    private RoleInfo _roleInfo;

    @Override
    public void initSDK() {
        super.initSDK();

        // _activity is set by the base onCreate, which the activity runs before it posts the
        // delayed initSDK call.
        SollaRix.getInstance().init(_activity, new GameListener() {
            @Override
            public void onInit(int code) {
                // Only code 1000 counts as success. Any other code clears _isInited and sends
                // nothing to JS.
                if (code == 1000) {
                    _isInited = true;
                    JSBridge.getInstance().callJSFunction("OnInit", "");
                    setLog("初始化成功！");
                } else {
                    _isInited = false;
                    setLog("初始化失败！");
                }
            }

            @Override
            public void onLogin(int code, String token) {
                if (code == 1000) {
                    // Serialised to JSON by getJsonFromDict for OnLogin. The token is placed
                    // twice: as session_id inside phpReqParams and as a top-level "token" entry.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("url_type", "gyLogin");
                    params.put("phpReqParams", new HashMap<String, Object>() {
                        {
                            put("session_id", token);
                            put("app_id", "YOUR_APP_ID");
                        }
                    });
                    params.put("token", token);
                    String loginResultStr = getJsonFromDict(params);

                    _isLogined = true;
                    JSBridge.getInstance().callJSFunction("OnLogin", loginResultStr);
                    setLog("客户端登录成功");
                } else {
                    _isLogined = false;
                    // On failure, OnLoginFailed is called with no arguments and the failing code
                    // and token are logged.
                    JSBridge.getInstance().callJSFunction("OnLoginFailed");
                    setLog("客户端登录失败：" + code + token);
                }
            }

            @Override
            public void onPay(int code, String msg) {
                // Purchase results are only logged; the page is not notified.
                if (code == 1000) {
                    setLog("购买成功：msg = " + msg);
                } else {
                    setLog("购买失败：msg = " + msg);
                }
            }

            @Override
            @Deprecated
            public void onAntiAddiction(int code) {
                // 不需要处理（不再推荐使用）
            }

            @Override
            @Deprecated
            public void onRealName(int code) {
                // 不需要处理（不再推荐使用）
            }

            @Override
            public void onLogout() {
                _isLogined = false;
                JSBridge.getInstance().callJSFunction("OnLogout", "");
                setLog("登出成功");

                // With no role reported yet, nothing is submitted. Otherwise the last reported
                // role is resubmitted as an exit-game report.
                if (_roleInfo == null) {
                    return;
                }

                // Because the stored role is changed in place, it keeps the exit type until the
                // next doRoleReport replaces it.
                _roleInfo.setDataType(IChannel.SDK_REPORT_TYPE_EXIT_GAME);
                SollaRix.getInstance().submitRoleData(_roleInfo);

            }

            @Override
            public void onExit() {
                setLog("退出游戏！");
                // With no role, only the activity finishes. With a role, an exit-game report is
                // submitted, the activity finishes and the process is killed.
                if (_roleInfo == null) {
                    _activity.finish();
                    return;
                }
                _roleInfo.setDataType(IChannel.SDK_REPORT_TYPE_EXIT_GAME);
                SollaRix.getInstance().submitRoleData(_roleInfo);
                _activity.finish();
                // In this branch the process is killed right after finish; the no-role branch
                // above only finishes the activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // The red-state string is passed through unchanged, and the available count is sent as a
        // decimal string.
        FunSDK.getInstance().registerRedStateListener(
                new RedStateListener() {

                    @Override
                    public void onRedState(String red) {
                        JSBridge.getInstance().callJSFunction("RedToken", red);
                    }

                    @Override
                    public void onRedAvailable(int numberOfAvailable) {
                        JSBridge.getInstance().callJSFunction("RedNumber", Integer.toString(numberOfAvailable));
                    }
                });
    }

    @Override
    protected void doLogin() {
        SollaRix.getInstance().login();
    }

    @Override
    protected void doLogout() {
        SollaRix.getInstance().logout();
    }

    /**
     * defVal is used only when the key is absent. A key present with a null value returns null,
     * and the callers' toString then throws NullPointerException.
     */
    private Object getDictValue(Map<String, Object> dict, String key, Object defVal) {
        Object value = null;
        if (dict.containsKey(key)) {
            value = dict.get(key);
        } else {
            value = defVal;
        }
        return value;
    }

    @Override
    protected void doPurchase(Map<String, Object> params) {
        super.doPurchase(params);

        String productName = this.getDictValue(params, "productName", "").toString(); // 游戏中物品名称
        String productDesc = this.getDictValue(params, "productDesc", "").toString(); // 物品描述
        // A value that is not an integer string, such as "6.5", makes parseInt throw
        // NumberFormatException, which propagates to the caller.
        int payMoney = Integer.parseInt(this.getDictValue(params, "payMoney", "0").toString()); // 金额
        String orderId = this.getDictValue(params, "orderId", "").toString(); // 订单号
        String extension = this.getDictValue(params, "extension", "").toString(); // 透传参数
        String productId = this.getDictValue(params, "productId", "").toString();
        String serverId = this.getDictValue(params, "serverId", "").toString(); // 服务器编号
        String serverName = this.getDictValue(params, "serverName", "").toString();
        String roleId = this.getDictValue(params, "roleId", "").toString();
        String roleName = this.getDictValue(params, "roleName", "").toString();
        // Falls back to a ratio of 10 when the page sends none.
        int ratio = Integer.parseInt(this.getDictValue(params, "ratio", "10").toString());// 汇率 游戏币汇率

        // Only order id, product id, name, description, ratio, amount and extension go into the
        // Payment. The result comes back through onPay.
        Payment payment = new Payment(orderId, productId, productName, productDesc, ratio, payMoney, extension);
        SollaRix.getInstance().pay(payment);

    }

    @Override
    protected void doReport(Map<String, Object> params) {
        super.doReport(params);

        String reportAction = this.getDictValue(params, "reportAction", "").toString();

        // Any other reportAction, including a missing one, does nothing beyond the base call.
        if ("role".equals(reportAction)) {
            this.doRoleReport(params);
        } else if ("behaviour".equals(reportAction)) {
            this.doBehaviourReport(params);
        }

    }

    protected void doRoleReport(Map<String, Object> params) {
        // The page's keys differ from the role field names: uServerId, fightCap, partyName,
        // balance and roleCTime. fightCap and roleCTime are parsed as long.
        int type = Integer.parseInt(this.getDictValue(params, "type", "0").toString());
        String serverId = this.getDictValue(params, "uServerId", "").toString(); // 服务器编号
        String serverName = this.getDictValue(params, "serverName", "").toString();
        String roleId = this.getDictValue(params, "roleId", "").toString();
        String roleName = this.getDictValue(params, "roleName", "").toString();
        int roleLevel = Integer.parseInt(this.getDictValue(params, "roleLevel", "0").toString());
        long fightCapacity = Long.parseLong(this.getDictValue(params, "fightCap", "0").toString());
        String familyName = this.getDictValue(params, "partyName", "").toString();
        String roleMoney = this.getDictValue(params, "balance", "").toString();
        int vipLevel = Integer.parseInt(this.getDictValue(params, "vipLevel", "0").toString());
        long createTime = Long.parseLong(this.getDictValue(params, "roleCTime", "0").toString());

        // Stored before submitting, so that later logout or exit can resubmit the same role.
        _roleInfo = new RoleInfo(type, serverId, serverName, roleId, roleName, roleLevel, fightCapacity, familyName,
                roleMoney, vipLevel, createTime);
        SollaRix.getInstance().submitRoleData(_roleInfo);

    }

    // 行为接口
    protected void doBehaviourReport(Map<String, Object> params) {
        int eventType = Integer.parseInt(this.getDictValue(params, "eventType", "0").toString());
        int status = Integer.parseInt(this.getDictValue(params, "status", "0").toString());
        String content = this.getDictValue(params, "msg", "").toString();

        // The SDK method is chosen by its name string, "behaviorReport".
        SollaRix.getInstance().callMethod("behaviorReport", eventType, status, content);
    }

    @Override
    protected void doExitGame() {
        // The SDK reports back through onExit, which finishes the activity.
        SollaRix.getInstance().exit();

    }

    /**
     * EXTRA_API_SHOW_PRIVACY_POLICY records privacy consent with the SDK; other ids go to the base
     * class.
     */
    @Override
    public void extraAPI(int apiIdentify, String args) {
        switch (apiIdentify) {
            // The args string is ignored for this id.
            case IChannel.EXTRA_API_SHOW_PRIVACY_POLICY:
                SollaRix.getInstance().agreedPrivacy();
                break;
            default:
                super.extraAPI(apiIdentify, args);
                break;
        }

    }

    @Override
    public String getSDKVar(int apiIdentify) {
        // Ids 102 and 105 return the SDK's game id and channel id as strings; other ids go to the
        // base.
        switch (apiIdentify) {
            case 102:
                return String.valueOf(SollaRix.getInstance().getGameId());
            case 105:
                return String.valueOf(SollaRix.getInstance().getChannelId());
            default:
                return super.getSDKVar(apiIdentify);
        }
    }

    @Override
    public void onCreate(Bundle bundle, Activity activity) {
        // super must run first because it sets _activity, which is then passed to the SDK.
        super.onCreate(bundle, activity);
        SollaRix.getInstance().onCreate(_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        SollaRix.getInstance().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        SollaRix.getInstance().onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SollaRix.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other lifecycle calls here, onResume passes the activity to the SDK.
        SollaRix.getInstance().onResume(_activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        SollaRix.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press asks the SDK to exit, whose onExit callback then finishes the activity.
        SollaRix.getInstance().exit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SollaRix.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SollaRix.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SollaRix.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SollaRix.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SollaRix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setLog(String msg) {
        LogUtil.D(msg);
    }

    @Override
    public void openUrl(String url) {
        // The page URL is passed to WebActivity as the "url" extra.
        Intent intent = new Intent(_activity, WebActivity.class);
        intent.putExtra("url", url);
        _activity.startActivity(intent);
    }

    @Override
    public boolean hasCloseUI() {
        // Returns true in every case.
        return true;
    }
}
