// Stand-in for the channel SDK's red-packet service (com.sollarix.csdk), which no registry serves:
// it keeps the listener, and its host hands red states to it through deliverRedState.
package com.sollarix.csdk;

public class FunSDK {
    private static FunSDK _instance;

    public static FunSDK getInstance() {
        if (_instance == null) _instance = new FunSDK();
        return _instance;
    }

    private RedStateListener _redStateListener;

    public void registerRedStateListener(RedStateListener listener) {
        _redStateListener = listener;
    }

    /**
     * Hands a red state and the number of available red packets to the registered listener.
     */
    public void deliverRedState(String red, int numberOfAvailable) {
        if (_redStateListener != null) {
            _redStateListener.onRedState(red);
            _redStateListener.onRedAvailable(numberOfAvailable);
        }
    }
}
