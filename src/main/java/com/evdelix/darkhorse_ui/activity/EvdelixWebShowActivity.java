/*
 * Shows a transparent WebView page whose content and error handling come from an
 * EvdelixWebPageImpl chosen by the "msg" extra. start launches it through DLPluginManager, first
 * closing an open instance that shows a different msg. initVariable picks the implementation, and
 * initView prepares the WebView, hands it to that implementation and keeps a progress dialog up
 * until the main page finishes or fails. Pages can reach the WebShowJsInterface object as
 * "UnionSDK". showUserCenter and close are public hooks that finish the page, and showUserCenter
 * also opens the user centre through the SDK protocol.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.ScreenUtils;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.activity.impl.CouponExpireImpl;
import com.evdelix.darkhorse_ui.activity.impl.CouponNoticeImpl;
import com.evdelix.darkhorse_ui.activity.impl.EvdelixWebPageImpl;
import com.evdelix.darkhorse_ui.js.WebShowJsInterface;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * Plugin page that hosts a transparent WebView. The "msg" extra picks the EvdelixWebPageImpl that
 * drives it. sActivity points at the most recently initialised instance.
 */
public class EvdelixWebShowActivity extends BaseActivity {

    /**
     * Set in initVariable from msg: "coupon_expire" gives CouponExpireImpl and "coupon_notice"
     * gives CouponNoticeImpl; initView and the error callbacks call it.
     */
    private EvdelixWebPageImpl impl;
    /**
     * Public so start can compare an incoming msg with the one the current instance shows.
     */
    public String msg;
    private Bundle bundle;
    /**
     * Set in initVariable on each initialisation; start reads it to decide whether to close the
     * open page.
     */
    private static EvdelixWebShowActivity sActivity;
    public EvdelixWebShowActivity() {
    }

    /**
     * The bundle must carry "msg" to select the page; all of its extras are copied onto the launch
     * intent.
     */
    public static void start(Context ctx, @NonNull Bundle bundle) {
        //这个context 由使用者传入
        DLIntent blankIntent = new DLIntent(UnionSDK.getPluginPackageName(), com.evdelix.darkhorse_ui.activity.EvdelixWebShowActivity.class);
        // Example: an open page showing "coupon_notice" is finished when "coupon_expire" is
        // requested; an open page with the same msg, or with a null msg, is left open.
        if (sActivity!=null&&sActivity.msg != null && !sActivity.msg.equals(bundle.getString("msg"))) {
            sActivity.getProxyActivity().finish();
        }
        blankIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        blankIntent.putExtras(bundle);
        DLPluginManager.getInstance(ctx).startPluginActivity(ctx, blankIntent);
    }

    @Override
    protected void initVariable() {
        // Recorded before anything else so that a later start call compares against this instance.
        sActivity = this;
        bundle = getIntent().getExtras();
        if (bundle != null) {
            msg = bundle.getString("msg");
            // A missing or empty msg, or any value other than the two cases, leaves impl
            // unassigned.
            if (!TextUtils.isEmpty(msg))
                switch (msg) {
                    case "coupon_expire":
                        impl = new CouponExpireImpl();
                        break;
                    case "coupon_notice":
                        impl = new CouponNoticeImpl();
                        break;
                }
        }
    }

    @Override
    protected void initView() {
        ScreenUtils.adapterCutFullScreen(getProxyActivity());
        setContentView(R.layout.evdelix_activity_web);
        final WebView webView = (WebView) findViewById(R.id.webView);
        // Kept invisible until onPageFinished, so the page appears only after loading; the
        // background colour 0 below is fully transparent.
        webView.setVisibility(View.INVISIBLE);
        initWebview(webView);
        webView.setBackgroundColor(0);
        // The implementation receives the WebView before show is called on the proxy activity.
        impl.setWebView(webView);
        impl.show(getProxyActivity());
        UiUtil.showProgressDialog(getProxyActivity());
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                UiUtil.hideProgressDialog(getProxyActivity());
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failed subresources such as images or scripts are ignored; only a main-frame
                // failure ends the dialog and reports the error.
                if (!request.isForMainFrame()) {
                    return;
                }
                UiUtil.hideProgressDialog(getProxyActivity());
                impl.onError(getProxyActivity());
            }

            // This older overload has no request argument and reports main-resource errors, so it
            // handles them without a frame check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                UiUtil.hideProgressDialog(getProxyActivity());
                impl.onError(getProxyActivity());
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 初始化webview
     *
     * @param webView
     */
    private void initWebview(WebView webView) {
        WebShowJsInterface jsInterface = new WebShowJsInterface();
        jsInterface.setWebView(webView);
        // Page scripts reach this object as window.UnionSDK.
        webView.addJavascriptInterface(jsInterface, "UnionSDK");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // 覆盖WebView默认缓存
        settings.setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 是否实现cookie全局缓存
        CookieManager.getInstance().setAcceptCookie(true);
        // 对JavaScript的支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);// 当用到localStorage打开页面时，需要在这里开启localstorage

        settings.setUseWideViewPort(true);// 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);// 相主页面适应
        settings.setAllowFileAccess(true);
        // File URLs may still load, but scripts in them cannot read other file URLs.
        settings.setAllowFileAccessFromFileURLs(false);
        // 100 keeps text at the page's own sizes whatever the system font scale is.
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is enabled only when the app is built debuggable.
            if (0 != (getProxyActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                //仅在debug模式下开启webview远程调试shi
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Does nothing unless an SDK protocol is set and the SDK context is an Activity; the work is
     * posted to the UI thread so callers on other threads can use it.
     */
    public void showUserCenter(final String url) {
        if (UnionSDK.getInstance().getSdkProtocol() != null && UnionSDK.getInstance().getContext() instanceof Activity)
            getProxyActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getProxyActivity().finish();
                    // Device extra data and role info are passed as JSON strings built with
                    // GsonCreator.
                    UnionSDK.getInstance().getSdkProtocol().showUsercenter((Activity) UnionSDK.getInstance().getContext(), UnionSDK.getInstance().getUserInfo(),
                            GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo()),url);
                }
            });
    }
    public void close(){
        getProxyActivity().finish();
    }
}
