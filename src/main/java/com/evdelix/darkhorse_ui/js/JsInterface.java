/*
 * Lets a JavaScript bridge object receive the WebView it is registered on.
 */
package com.evdelix.darkhorse_ui.js;

import com.evdelix.user_center.ui.BaseWebView;

/**
 * JS 接口：注册到页面前先拿到所在的 WebView
 */
public interface JsInterface {

    void setWebView(BaseWebView webView);
}
