/*
 * Stand-in for the JsBridge library (not served here): the handler of a message that names no
 * registered handler; it answers an empty string.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
