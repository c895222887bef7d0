/*
 * Declares the contract a channel integration fulfils: state queries, account actions, purchase
 * and report calls that take JSON strings, share and social hooks, and a generic extraAPI keyed by
 * integer type codes. The interface also holds shared integer codes that callers pass to
 * getSDKVar, put in report payloads or use with extraAPI, plus the string keys named for login
 * parameter maps.
 */
package com.ralnodex.laya.usersystem;

/**
 * 处理用户系统的接口
 * 在此接口上进行扩展，或者重写UserSystemBase
 */
public interface IChannel {
    /**
     * 初始化SDK，接入渠道的SDK初始化接口
     */
    void initSDK();
    /**
     * SDK状态，是否初始化状态
     */
    boolean isInit();
    /**
     * SDK状态，是否登陆状态
     */
    boolean isLogin();
    /**
     * 登陆的接口
     */
    void login();
    /**
     * 登出的接口
     */
    void logout();
    /**
     * 充值渠道接入，错误请用report(json)接口实现
     * @param json 参数（json格式）
     */
    void purchase(String json);
    /**
     * 自己服务器扩展接口，见UserSystemBase说明，上报类型都在这里触发
     * @param json 参数（json格式）
     */
    void report(String json);
    /**
     * 退出游戏接口
     */
    void exitGame();
    /**
     * 触发全局清屏的渠道判定
     */
    boolean hasCloseUI();
    /**
     * 展示激励性视频广告
     */
    boolean showRewardAD();
    /**
     * 打开分享
     * @param json 标题，文字，链接
     */
    void shareShot(String json);
    /**
     * 打开社交弹出框
     * @param json 标题，文字，链接
     */
    void openSocial(String json);
    /**
     * 打开链接地址
     * @param url
     */
    void openUrl(String url);
    /**
     * 打开评论引导
     */
    void commentGuidance();
    /**
     * 当前渠道使用的货币类型
     */
    String getCurrencyCode();
    /**
     * 版本等相关信息的获取
     */
    int SDK_VAR_VERSION_NAME = 100;
    /**
     * These are the selectors for getSDKVar. UserSystemBase answers only VERSION_NAME (100) and
     * VERSION_CODE (101). Every other code, including CHANNEL_ID through SUB_CHANNEL_ID, yields an
     * empty string unless a subclass overrides getSDKVar.
     */
    int SDK_VAR_VERSION_CODE = 101;
    int SDK_VAR_CHANNEL_ID = 102;
    int SDK_VAR_APP_ID = 103;
    int SDK_VAR_PACKAGE_ID = 104;
    int SDK_VAR_SUB_CHANNEL_ID = 105;
    String getSDKVar(int type);
    /**
     * 查看渠道的时间戳值
     */
    String getBuildTimestamp();
    /**
     * 查看渠道的平台ID
     */
    String getAppType();
    /**
     * 预留扩展
     * @param type
     * @param json
     */
    void extraAPI(int type, String json);
    // 上报类型
    int SDK_REPORT_TYPE_CREATE_ROLE = 1;
    /**
     * These values go in the "type" field of a "role" report. UserSystemBase restarts its
     * online-time clock when it sees ENTER_GAME (2), and measures elapsed time from there for
     * later role reports.
     */
    int SDK_REPORT_TYPE_ENTER_GAME = 2;
    int SDK_REPORT_TYPE_LEVEL_UP = 3;
    int SDK_REPORT_TYPE_EXIT_GAME = 4;
    // 登陆验证认证
    int SDK_LOGIN_VERIFICATION = 103;
    int SDK_RECORD_PAY = 104;
    int SDK_RECORD_CONSUME = 105;
    // 获取实名认证信息
    int SDK_GET_USER_CERTIFICATION = 106;
    // 展示隐私政策
    int SDK_SHOW_PRIVACY_POLICY = 107;
    // 角色进入游戏
    int SDK_RECORD_ENTER_SERVER = 101;
    // 角色升级
    int SDK_RECORD_LEVEL_UPDATE = 102;
    // 创建角色
    int SDK_RECORD_CREATE_ROLE = 100;
    // 展示隐私政策
    int EXTRA_API_SHOW_PRIVACY_POLICY = 107;
    /**
     * 预留扩展参数
     */
    int EXTRA_KEY_CUTOUT = 1003;
    /**
     * The extra codes run from 1003 to 1010. Together with CHANNEL_VAR_* (999–1001) and
     * GAME_DEVICE_MODEL (1002) they form one block of codes starting at 999.
     */
    int EXTRA_KEY_STATUS_BAR = 1004;
    int EXTRA_KEY_SDK_UI_OPEN = 1005;
    int EXTRA_KEY_WATERFALL = 1006;
    int EXTRA_KEY_MEMORY_WARNING = 1007;
    int EXTRA_KEY_SCREEN_INCH = 1008;
    int EXTRA_SHOW_ROLL_TIPS = 1009;
    int EXTRA_KEY_SDK_VERSION = 1010;
    /**
     * 登陆参数
     */
    String KEY_LOGIN_UID = "uid";
    /**
     * Key strings for the login parameter map. KEY_LOGIN_TOKEN_KEY maps to the "session_id" field,
     * not to a key named after the token.
     */
    String KEY_LOGIN_APP_ID = "app_id";
    String KEY_LOGIN_PACKAGE_ID = "package_id";
    String KEY_LOGIN_CHANNEL_ID = "channel_id";
    String KEY_LOGIN_TYPE = "type";
    String KEY_LOGIN_GAME_ID = "game_id";// 游戏ID
    String KEY_LOGIN_GAME_CHANNEL_ID = "game_channel_id";// 游戏渠道ID
    String KEY_LOGIN_URL_TYPE = "url_type";// 服务器环境类型
    String KEY_LOGIN_PHP_REQ_PARAMS = "phpReqParams";// 附加参数
    String KEY_LOGIN_TOKEN_KEY = "session_id";
    /**
     * 渠道相关默认返回的参数
     */
    int CHANNEL_VAR_APP_ID = 999;// 渠道游戏ID
    int CHANNEL_VAR_PACKAGE_ID = 1000;// 游戏包ID
    int CHANNEL_VAR_CHANNEL_ID = 1001;// 渠道号
    /**
     * 设备型号
     */
    int GAME_DEVICE_MODEL = 1002;
};
