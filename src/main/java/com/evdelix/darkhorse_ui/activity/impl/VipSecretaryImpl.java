/*
 * Loads a fixed VIP reminder page into the WebView given to setWebView, passing the constructor's
 * flag as a query parameter. Load errors are ignored.
 */
package com.evdelix.darkhorse_ui.activity.impl;

import android.app.Activity;
import android.webkit.WebView;

public class VipSecretaryImpl implements EvdelixWebPageImpl {

    private WebView mWebView;
    /**
     * 作为 isFloat 参数传给页面
     */
    private boolean mIsFloat;

    public VipSecretaryImpl(boolean isFloat) {
        mIsFloat = isFloat;
    }

    @Override
    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void show(Activity proxyActivity) {
        // true gives isFloat=1 and false gives isFloat=0, appended after the ? of the page's hash
        // route.
        String s = mIsFloat ? "isFloat=1" : "isFloat=0";
        mWebView.loadUrl("https://m.vendor.example/sdk/xy/sdkPayment#/sdkVipRemind?" + s);
    }

    @Override
    public void onError(Activity activity) {

    }
}
