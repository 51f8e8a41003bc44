/*
 * Builds a bridge by enabling JavaScript, exposing itself to the page and injecting SCRIPT each
 * time a page finishes loading. A native-to-page message goes through callHandler, then
 * dispatchToJs, which loads a javascript: URL that calls the page's _handleMessageFromJava. A
 * page-to-native message comes in through _handleMessageFromJs, moves to the UI thread and is sent
 * on by handleMessage either to the waiting response callback or to a handler together with a
 * responder. The handler maps and the id counter are only touched on the UI thread. callHandler
 * reaches a page only after the script has been injected into that page.
 */
package com.fentatia.weekend.fangjian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Message bridge between native code and the JavaScript of a page in a WebView. The page gets
 * window.WebViewJavascriptBridge (injected on every page finish) with registerHandler(name, fn),
 * callHandler(name, data, responseCallback) and send(data, responseCallback); native code has the
 * same with registerHandler/callHandler. A message without a handler name goes to the default
 * handler given to the constructor. Handlers run on the UI thread.
 */
public class WebViewJavascriptBridge {
    /**
     * The name the page uses to reach this object; SCRIPT calls it by the same name.
     */
    private static final String INTERFACE = "_WebViewJavascriptBridge";
    /**
     * The guard at the start keeps handlers the page has already registered if the script is
     * injected twice into one page. Page callbacks use js_cb_ ids, and the final
     * WebViewJavascriptBridgeReady event tells page code the object now exists.
     */
    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function post(msg,cb){if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;msg.callbackId=id;}"
            + INTERFACE + "._handleMessageFromJs(JSON.stringify(msg));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "_handleMessageFromJava:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var r=m.callbackId?function(d){" + INTERFACE + "._handleMessageFromJs(JSON.stringify({responseId:m.callbackId,responseData:d}));}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:window.WebViewJavascriptBridge._messageHandler;if(h)h(m.data,r);},"
            + "init:function(h){window.WebViewJavascriptBridge._messageHandler=h;}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Activity activity;
    private final WebView webView;
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Pre-incremented, so the first native callback id is java_cb_1, then java_cb_2, and so on.
     */
    private long uniqueId = 0;
    private PageLoadListener pageLoadListener;

    public interface WVJBHandler {
        void handle(String data, WVJBResponseCallback jsCallback);
    }

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    public interface PageLoadListener {
        void onPageFinished(WebView webView, String url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewJavascriptBridge(Activity activity, WebView webView, WVJBHandler handler) {
        this.activity = activity;
        this.webView = webView;
        this.messageHandler = handler;
        // Needed both for the injected script and for the javascript: URLs dispatchToJs loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface, here _handleMessageFromJs, can be called from
        // the page on current Android versions.
        webView.addJavascriptInterface(this, INTERFACE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A new page load gives a fresh window, so the script is injected again after
                // every load.
                view.loadUrl("javascript:" + SCRIPT);
                // Runs after injection, so the listener can call callHandler at once.
                if (pageLoadListener != null)
                    pageLoadListener.onPageFinished(view, url);
            }
        });
    }

    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // Registering the same name again replaces the earlier handler.
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // A null data leaves the field out, so the page handler receives undefined.
            if (data != null)
                message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                // The entry stays until the page answers with this id, at which point
                // handleMessage removes it.
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        dispatchToJs(message);
    }

    private void dispatchToJs(JSONObject message) {
        // JSONObject.quote turns the JSON text into a JavaScript string literal, and the page
        // JSON.parses it. For example, {"data":"a"} is passed as "{\"data\":\"a\"}". loadUrl has
        // to run on the UI thread.
        webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");");
    }

    /**
     * Called by the page's script (on a binder thread) with one JSON message.
     */
    @JavascriptInterface
    public void _handleMessageFromJs(final String json) {
        // The interface is called off the UI thread. Moving the work here keeps the maps
        // single-threaded and lets a responder call loadUrl directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessage(json);
            }
        });
    }

    void handleMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            // Text that is not valid JSON is dropped without notice.
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            // Removing the entry means a callback runs at most once. Unknown or repeated ids are
            // ignored.
            WVJBResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null)
                callback.callback(message.optString("responseData", null));
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // The responder does nothing when the page asked for no reply. Each call sends a response,
        // but the page script deletes its callback after the first, so later replies are ignored.
        WVJBResponseCallback responder = new WVJBResponseCallback() {
            @Override
            public void callback(String data) {
                if (callbackId == null)
                    return;
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                dispatchToJs(response);
            }
        };
        String handlerName = message.optString("handlerName", null);
        // A message with no name goes to the constructor's handler. A name with nothing registered
        // is dropped, because handler is then null.
        WVJBHandler handler = handlerName == null ? messageHandler : messageHandlers.get(handlerName);
        if (handler != null)
            handler.handle(message.has("data") ? message.optString("data") : "", responder);
    }
}
