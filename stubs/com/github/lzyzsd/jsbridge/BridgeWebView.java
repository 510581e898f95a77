/*
 * Stand-in for the JsBridge library's BridgeWebView (not served here): a WebView that joins the app's
 * handlers to the page's window.WebViewJavascriptBridge (see README). The page calls
 * AndroidBridge.send(name, data, callbackId) and respond(callbackId, answer); the app evaluates JavaScript.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String INTERFACE_NAME = "AndroidBridge";
    private static final String BRIDGE_JS = "if(!window.WebViewJavascriptBridge)(function(){var n=0,cbs={},hs={},"
            + "str=function(d){return d==null?'':typeof d=='string'?d:JSON.stringify(d);};"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,cb){var id='';"
            + "if(cb){id='page_'+(++n);cbs[id]=cb;}AndroidBridge.send(h,str(d),id);},"
            + "registerHandler:function(h,fn){hs[h]=fn;},"
            + "_answer:function(id,d){var cb=cbs[id];delete cbs[id];if(cb)cb(d);},"
            + "_handle:function(h,d,id){if(hs[h])hs[h](d,function(r){AndroidBridge.respond(id,str(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int callbackCount;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This stub injects a fixed script string once each page finishes loading, while
                // JsBridge loads its WebViewJavascriptBridge.js file from the app's assets at that
                // point.
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = "native_" + (++callbackCount);
        callbacks.put(callbackId, callback);
        runInPage("_handle", handlerName, data, callbackId);
    }

    private void runInPage(String function, String... args) {
        StringBuilder js = new StringBuilder("window.WebViewJavascriptBridge&&WebViewJavascriptBridge.").append(function);
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? '(' : ',').append(JSONObject.quote(args[i]));
        }
        final String script = js.append(')').toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** What the page calls, served on the main thread. */
    public class PageInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    (handler != null ? handler : defaultHandler).handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId != null && !callbackId.isEmpty()) {
                                runInPage("_answer", callbackId, answer);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
