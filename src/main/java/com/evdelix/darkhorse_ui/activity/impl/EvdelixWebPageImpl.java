/*
 * Contract for a web page handler: it receives its WebView, shows it in an activity and reacts to
 * load errors, with COUPON_NOTICE and COUPON_EXPIRE as the keys for two coupon pages.
 */
package com.evdelix.darkhorse_ui.activity.impl;

import android.app.Activity;
import android.webkit.WebView;

public interface EvdelixWebPageImpl {
    String COUPON_NOTICE = "coupon_notice";
    String COUPON_EXPIRE = "coupon_expire";

    void setWebView(WebView webView);

    void show(Activity activity);

    void onError(Activity activity);
}
