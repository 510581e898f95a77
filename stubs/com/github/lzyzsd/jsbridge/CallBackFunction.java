/*
 * Stand-in for the JsBridge library (not served here): takes the answer to a call across the bridge.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
