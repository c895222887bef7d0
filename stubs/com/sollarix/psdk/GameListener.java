// Stand-in for the channel SDK's game listener (com.sollarix.psdk): the SDK is a sign-in and
// billing service that no registry serves. Only what the project's code implements.
package com.sollarix.psdk;

/**
 * The SDK's answers to the game; code 1000 is success.
 */
public interface GameListener {
    void onInit(int code);

    void onLogin(int code, String token);

    void onPay(int code, String msg);

    @Deprecated
    void onAntiAddiction(int code);

    @Deprecated
    void onRealName(int code);

    void onLogout();

    void onExit();
}
