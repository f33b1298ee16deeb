/*
 * Sets up a WebView for the user center pages. It exposes a UserCenterJsInterface to page scripts,
 * turns on JavaScript, DOM storage, cookies and app cache, and hands tel: and weixin: links to
 * other apps. When a main-frame load fails, it hides itself, shows the no-network image and reload
 * button the host supplied through the setters, and remembers the failing URL so the button can
 * retry it. The user info stored here is read by the JS interface, and activity results are passed
 * on to the chrome client.
 */
package com.evdelix.user_center.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.evdelix.core.client.UserCenterChromeClient;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;

/**
 * 用户中心使用的 WebView，注入 JS 接口并处理加载失败后的重试
 */

public class BaseWebView extends WebView {

    private UserCenterChromeClient userCenterChromeClient;

    /**
     * Last main-frame URL that failed to load; both onReceivedError callbacks write it and the
     * reload button loads it.
     */
    private String failingUrl;

    public Button getReloadBtn() {
        return reloadBtn;
    }

    public void setReloadBtn(Button reloadBtn) {
        this.reloadBtn = reloadBtn;
    }

    /**
     * The error handling touches this button only when the no-network image is set, so a host that
     * sets the image must also set this button.
     */
    private Button reloadBtn;

    public ImageView getNoNetIv() {
        return noNetIv;
    }

    public void setNoNetIv(ImageView noNetIv) {
        this.noNetIv = noNetIv;
    }

    private ImageView noNetIv;

    /**
     * getImageView and setImageView are aliases for the noNetIv accessors; both pairs read and
     * write the same field.
     */
    public ImageView getImageView() {
        return noNetIv;
    }

    public void setImageView(ImageView imageView) {
        this.noNetIv = imageView;
    }

    public BaseWebView(Context context) {
        super(context);
        initWebview();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebview();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebview();
    }

    /**
     * UserCenterJsInterface.getUserInfo writes app id and channel into this same object before
     * serializing it, so it must be set before a page calls that method.
     */
    private UnionUserInfo userInfo;


    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    private void initWebview() {
        /**
         * 禁止长按操作
         */
        setLongClickable(true);
        // Returning true consumes every long press, so the WebView never starts its own long-press
        // handling.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The interface keeps a reference back to this view to reach its context and user info;
        // pages call it through the global object named by INTERFACE_NAME.
        UserCenterJsInterface mUserCenterJsInterface = new UserCenterJsInterface();
        mUserCenterJsInterface.setWebView(this);
        addJavascriptInterface(mUserCenterJsInterface, UserCenterJsInterface.INTERFACE_NAME);
        WebSettings settings = this.getSettings();
        // 设置是否启用缓存
        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // 设置是否启用JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否启用DOM(Document Object Model文档对象模型)
        settings.setDomStorageEnabled(true);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        //允许文件访问
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setUseWideViewPort(false);
        // 可调试包开启 WebView 调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getContext().getApplicationInfo().flags & 2)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        userCenterChromeClient = UserCenterChromeClient.getInstance(getContext());
        setWebChromeClient(userCenterChromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not load the URL itself. tel: and weixin:
                // links are sent out as ACTION_VIEW intents, and every other URL returns false so
                // the WebView loads it normally.
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    view.getContext().startActivity(intent);
                } else if (url.startsWith("weixin:")) {
                    // startActivity throws when no app handles the weixin: scheme, so the catch
                    // shows an install-WeChat toast and reports dl_sdk_wechat_not_install instead
                    // of dl_sdk_wechat_jump.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                        getContext().startActivity(intent);//打开微信
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump", getContext()));
                    } catch (Exception e) {
                        UiUtil.showShortToast(getContext(), "请先安装微信");
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_not_install", getContext()));
                        e.printStackTrace();
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same routing as the String overload, for the WebResourceRequest form of the
                // callback.
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtil.d("shouldOverrideUrlLoading = " + request.getUrl().toString());
                    String url = request.getUrl().toString();
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } else if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                            getContext().startActivity(intent);//打开微信
                            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump", getContext()));
                        } catch (Exception e) {
                            UiUtil.showShortToast(getContext(), "请先安装微信");
                            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_not_install", getContext()));
                            e.printStackTrace();
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for images, scripts and other subresources are ignored; only a failed
                // page load switches to the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtil.d("request++++++++++++++++++++" + request.getUrl());
                    failingUrl = request.getUrl().toString();
                }
                setVisibility(GONE);
                if (getImageView() != null) {
                    getImageView().setVisibility(VISIBLE);
                    getReloadBtn().setVisibility(VISIBLE);

                    initListener();
                }

                // The base implementation passes main-frame errors on to the four-argument
                // onReceivedError, so the handler below also runs for the same failure and records
                // the same URL.
                super.onReceivedError(view, request, error);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Deprecated form, which reports errors for the main resource; it repeats the same
                // switch to the error view.
                LogUtil.d("failingUrl++++++++++++++++++++" + failingUrl);
                BaseWebView.this.failingUrl = failingUrl;
                setVisibility(GONE);
                if (getImageView() != null) {
                    getImageView().setVisibility(VISIBLE);
                    getReloadBtn().setVisibility(VISIBLE);
                    initListener();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sent on every finished page in this view, so observers may receive it several
                // times, including after a retry.
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_web_pay_open_success", getContext()));
            }
        });
    }

    /**
     * Runs on each error; setOnClickListener replaces the earlier listener, so there is only one
     * retry handler at a time.
     */
    private void initListener() {
        getReloadBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the URL recorded by the latest error and swaps the error view back to
                // the web content; if the load fails again, onReceivedError hides the view once
                // more.
                loadUrl(failingUrl);
                setVisibility(VISIBLE);
                getImageView().setVisibility(INVISIBLE);
                getReloadBtn().setVisibility(INVISIBLE);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userCenterChromeClient.onActivityResult(requestCode, resultCode, data);
    }

}
