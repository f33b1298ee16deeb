/*
 * Lets page JavaScript call onEvent under the name INTERFACE_NAME, and forwards each event id to
 * the Umeng analytics manager using the WebView's context.
 */
package com.evdelix.darkhorse_ui.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.utils.LogUtil;

public class DisplayJsInterface {
    public final static String INTERFACE_NAME = "UnionSDK";

    private WebView mWebView;


    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void onEvent(String eventId) {
        LogUtil.i("WebShowJsInterface JS 调起 onEvent");
        // Events that arrive before setWebView are logged but dropped, because the context comes
        // from the WebView.
        if (mWebView != null) {
            UmengAnalysisManager.newInstance().onEvent(mWebView.getContext(), eventId);
        }
    }
}
