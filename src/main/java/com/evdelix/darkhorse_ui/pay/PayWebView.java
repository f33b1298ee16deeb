package com.evdelix.darkhorse_ui.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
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
import com.evdelix.darkhorse_ui.view.RoundedWebView;

/**
 * Loads the remote pay page when one is configured, otherwise the bundled asset page.
 */
public class PayWebView extends RoundedWebView {

    private boolean canPay = true;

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

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public void init(Context context){
        loadPayPage();
        setBackgroundColor(0x00000000);
        // Remote debugging is turned on only in debuggable builds, and only from API 19 where the
        // call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true); // 开启debug调试功能
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This also runs after the local fallback page finishes loading.
                dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // Non-http(s) schemes are handed to an external app. Returning true stops the web
                // view from loading them itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    LogUtil.d("url = " + url);
                    try {
                        // 以下固定写法
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With the component and selector cleared, only apps accepting browsable
                        // links can handle the intent.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        // When no app can open the link, the user is shown an install prompt
                        // instead.
                        UiUtil.showShortToast(getContext(), "请先安装微信");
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
                // On this callback any load error switches to the bundled page.
                loadLocalPay();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error != null) {
                    try {
                        String errorMsg = "sdk_pay_ui_open_fail_client_"
                                + error.getErrorCode() + "_"
                                + error.getDescription();
                        LogUtil.d("onReceivedError:" + errorMsg);

                        // The prefix is 28 characters, so code and description share the remaining
                        // 32. For example, code -2 leaves 29 for the description.
                        if (errorMsg.length() > 60) {
                            errorMsg = errorMsg.substring(0, 60);
                        }
                        // Reporting failures are caught so they never affect the page.
                        ObserverManager.getInstance().notifyObservers(
                                new EventMessage(errorMsg, getContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void loadPayPage(){
        // A missing SDK, missing switch or empty pay_page all fall back to the local page.
        if(UnionSDK.getInstance() != null && UnionSDK.getInstance().mSdkSwitch != null && !TextUtils.isEmpty(UnionSDK.getInstance().mSdkSwitch.pay_page)) {
            LogUtil.d("load pay url:" + UnionSDK.getInstance().mSdkSwitch.pay_page);
            loadUrl(UnionSDK.getInstance().mSdkSwitch.pay_page);
        } else {
            loadLocalPay();
        }
    }

    public void loadLocalPay() {
        Log.e("LGH", "loadLocalPay: ");
        loadUrl("file:///android_asset/pay/index.html");
    }
}
