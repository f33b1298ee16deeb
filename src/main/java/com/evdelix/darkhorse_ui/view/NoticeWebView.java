/*
 * Provides a transparent web view for a notice board page that exposes a JavaScript bridge and
 * hands telephone and one messaging scheme to other apps. The constructor reads the place extra
 * from the hosting activity's intent and passes it to the bridge during setup. loadUrl records the
 * requested address so the error callback can tell a failure of the main page from failures of
 * other requests. When that page fails, the view hides itself and shows the text view given to
 * setTextView. Clicking that text view reloads the failed address and reverses the swap.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.js.NoticeJsInterface;

/**
 * @Introduction 公告栏WebView
 */

public class NoticeWebView extends WebView {
    private WebChromeClient evdelixChromeClient;
    private Bitmap videoPosterBitmap;
    private Context mContext;
    /**
     * Defaults to -1, which is also the fallback when the intent has no place extra.
     */
    private int place = -1;
    private String firstUrl;
    private String failingUrl;
    private TextView mTextView;

    public NoticeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The context must be an Activity, because the place extra is read from its intent; any
        // other context makes this cast throw.
        place = ((Activity) mContext).getIntent().getIntExtra("place", -1);
        // place 需在 initView 前读取，才能传给 js 接口
        initView();
    }

    public void setVideoPoster(Bitmap bitmap) {
        this.videoPosterBitmap = bitmap;
    }

    /**
     * Each call, including the retry from the text view, overwrites firstUrl, so only the latest
     * requested page counts as the main page in onReceivedError.
     */
    @Override
    public void loadUrl(String url) {
        firstUrl = url;
        super.loadUrl(url);
    }

    private void initView() {
        // Color 0 is fully transparent, so whatever is behind the view shows until the page draws.
        setBackgroundColor(0);
        NoticeJsInterface noticeJsInterface = new NoticeJsInterface();
        noticeJsInterface.setWebView(this);
        noticeJsInterface.setPlace(place);
        WebSettings webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // 自适应屏幕
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 自适应文字大小
        webSettings.setTextZoom(100);
        // 设置缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBlockNetworkImage(false);
        // 隐藏缩放控制条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowContentAccess(true);
        }
        // NoticeJsInterface注册到js中
        addJavascriptInterface(noticeJsInterface, "UnionSDK");
        evdelixChromeClient = new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap b = null;
                try {
                    Log.e("yangyangyang","333333333==>"+videoPosterBitmap);
                    // Returns whatever bitmap was last passed to setVideoPoster, or null if none
                    // was set.
                    b = videoPosterBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    b = super.getDefaultVideoPoster();
                }
                return b;
            }
        };
        setWebChromeClient(evdelixChromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拨打电话js调用
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // Returning true for these schemes stops the web view from loading them itself and
                // hands them to an outside app through ACTION_VIEW. Any other URL returns false
                // and loads in place.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("weixin:")) {
                    // If no installed app handles the scheme, startActivity throws, and the catch
                    // shows a toast and reports a not-installed event instead of the jump event.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump", getContext()));
                    } catch (Exception e) {
                        UiUtil.showShortToast(getContext(), "请先安装微信");
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_not_install", getContext()));
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //处理网络请求错误去掉错误页面
                LogUtil.d("failingUrl++++++++++++++++++++" + failingUrl);

                // Errors for any other address, such as a failed subresource, are ignored, so one
                // broken request does not hide the whole page.
                if (firstUrl.equals(failingUrl)) {
                    NoticeWebView.this.failingUrl = failingUrl;
                    setVisibility(View.GONE);
                    // Without a text view set, the web view just hides and no retry is offered.
                    if (mTextView != null) {
                        mTextView.setVisibility(View.VISIBLE);
                        // This runs again on each failure, but it only replaces the same click
                        // listener.
                        initListener();
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    private void initListener() {
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading through the overridden loadUrl makes the failed address the main page
                // again, so a second failure repeats the swap.
                loadUrl(failingUrl);
                NoticeWebView.this.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.GONE);
            }
        });
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }
}
