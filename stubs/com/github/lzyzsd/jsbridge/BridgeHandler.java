/*
 * Stand-in for the JsBridge library (not served here): a native handler that the page calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
