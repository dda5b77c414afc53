/*
 * Hosts a WebView whose page calls into the app's BravivioBaseJavaScript subclass through a named
 * JavaScript bridge. A page call is moved to the UI thread, and a method is picked by name and by
 * argument count. The result goes back through a WebResponse that evaluates JavaScript in the same
 * WebView.
 */
package com.bravivio.android.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;

import java.lang.reflect.Method;

/**
 * Shows a web page of the app. The page reaches the app's JavaScript class (AConfig) as
 * window.bravivio: call(method, callbackId, argsJson) runs the method of that name, and its
 * answer comes back as window.bravivio.callBack(callbackId, success, message).
 */
public class BravivioBrowserActivity extends Activity {

    public static final String EXTRA_URL = "EXTRA_URL";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The name "bravivio" makes the bridge visible to the page as window.bravivio.
        webView.addJavascriptInterface(new Bridge(), "bravivio");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public class Bridge {

        @JavascriptInterface
        public void call(final String method, final String callbackId, final String argsJson) {
            // JavascriptInterface methods run on a WebView background thread, while
            // evaluateJavascript must run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing argument list is handled as an empty JSON array.
                    invoke(method, callbackId, argsJson == null ? "[]" : argsJson);
                }
            });
        }
    }

    private void invoke(String name, final String callbackId, String argsJson) {
        BravivioBaseJavaScript.WebResponse response = new BravivioBaseJavaScript.WebResponse() {
            @Override
            public void callBack(boolean success, String message) {
                // toJSONString quotes and escapes both strings so they form valid JavaScript
                // literals; success is written as true or false.
                webView.evaluateJavascript("window.bravivio.callBack(" + JSON.toJSONString(callbackId) + ","
                        + success + "," + JSON.toJSONString(message) + ")", null);
            }
        };
        try {
            JSONArray args = JSON.parseArray(argsJson);
            // A new script object is built for each call, so nothing is kept between calls;
            // context is set before any method runs.
            BravivioBaseJavaScript script = AConfig.getTargetJavaScriptClass().newInstance();
            script.context = this;
            for (Method method : script.getClass().getMethods()) {
                // The first parameter receives the WebResponse and the rest receive strings. For
                // example, ["a",1] matches a three-parameter method, called with (response, "a",
                // "1"). Among overloads of equal count, the first one getMethods returns wins.
                if (method.getName().equals(name) && method.getParameterTypes().length == args.size() + 1) {
                    Object[] values = new Object[args.size() + 1];
                    values[0] = response;
                    for (int i = 0; i < args.size(); i++) {
                        values[i + 1] = args.getString(i);
                    }
                    method.invoke(script, values);
                    return;
                }
            }
            response.callBack(false, "没有这个方法：" + name);
        } catch (Exception e) {
            // Reflection wraps the method's own exception in InvocationTargetException, so its
            // cause is what the page receives.
            response.callBack(false, String.valueOf(e.getCause() == null ? e : e.getCause()));
        }
    }
}
