/*
 * A WebView for the payment page: every constructor runs init, which registers a PayJsInterface
 * bridge, starts loading the remote pay URL from UnionSDK's switch config or else a bundled asset
 * page, and installs a client. The client keeps http/https navigation in the view and hands any
 * other scheme to an external app through ACTION_VIEW. On the legacy error callback it falls back
 * to the local page. At each branch it reports a named event through ObserverManager.
 */
package com.evdelix.darkhorse_ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.js.PayJsInterface;

public class PayWebView extends RoundedWebView {
    public PayWebView(Context context) {
        super(context);
        init(context);
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        // PayJsInterface注册到js中
        PayJsInterface payJsInterface = new PayJsInterface();
        payJsInterface.setWebView(this);
        addJavascriptInterface(payJsInterface, PayJsInterface.INTERFACE_NAME);
        loadPayPage();//加载支付网页
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // dismiss() runs after every finished page load, the local fallback included.
                dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // startsWith is case-sensitive, so only lowercase http:/https: load in place
                // (return false); anything else goes to an external activity, and returning true
                // stops the WebView from loading it itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    LogUtil.d("url = " + url);

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump", context));
                    } catch (Exception e) {
                        UiUtil.showShortToast(getContext(), "请先安装微信");
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_not_install", context));
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.d("onReceivedError: " + description + ", " + failingUrl);
                loadLocalPay();
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_web_pay_load_local_2", getContext()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error != null) {
                    try {
                        String errorInfo = "sdk_pay_ui_open_fail_client_" + error.getErrorCode() + "_" + error.getDescription();
                        LogUtil.d("onReceivedError:" + errorInfo);
                        // The prefix is 28 characters, so for code -2 ("..._-2_", 31 characters)
                        // only the first 29 characters of the description survive the cut to 60.
                        if (errorInfo.length() > 60) {
                            errorInfo = errorInfo.substring(0, 60);
                        }
                        ObserverManager.getInstance().notifyObservers(new EventMessage(errorInfo, getContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载支付网页
     */
    private void loadPayPage() {
        //已经获取到支付网页地址，加载该网页
        if (UnionSDK.getInstance() != null && UnionSDK.getInstance().mSdkSwitch != null
                && !TextUtils.isEmpty(UnionSDK.getInstance().mSdkSwitch.pay_page)) {
            // All three checks must pass, so a missing SDK instance, missing switch config or
            // empty pay_page each lead to the else branch.
            LogUtil.d("load pay url:" + UnionSDK.getInstance().mSdkSwitch.pay_page);
            loadUrl(UnionSDK.getInstance().mSdkSwitch.pay_page);
        } else {
            //未获取到支付网页地址，加载本地网页
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_web_pay_load_local_3", getContext()));
            // The event is sent before the local page starts loading.
            loadLocalPay();
        }
    }

    /**
     * 加载本地网页
     */
    public void loadLocalPay() {
        Log.e("PayWebView", "loadLocalPay: ");
        loadUrl("file:///android_asset/pay/index.html");
    }
}
