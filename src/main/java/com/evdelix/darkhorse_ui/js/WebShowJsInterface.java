/*
 * Bridge whose public methods are called from page JavaScript, with "UnionSDK" as its interface
 * name constant. The page can open the user center, show a display dialog, close the page or log
 * an analytics event. Each call first checks that the WebView's context is a DLProxyActivity, and
 * for showUserCenter and close also that its remote activity is an EvdelixWebShowActivity. If a
 * check fails, the call does nothing. setWebView must be called before any JavaScript call,
 * because every method reads mWebView.
 */
package com.evdelix.darkhorse_ui.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.activity.EvdelixWebShowActivity;
import com.evdelix.darkhorse_ui.view.DisplayDialog;
import com.evdelix.dynamicload.DLProxyActivity;

public class WebShowJsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";

    private WebView mWebView;

    @JavascriptInterface
    public void showUserCenter(final String url) {
        // The context is cast twice, once to reach the proxy and once to reach the remote activity
        // that owns the page logic.
        if (mWebView.getContext() instanceof DLProxyActivity) {
            if (((DLProxyActivity)mWebView.getContext()).getRemoteActivity() instanceof EvdelixWebShowActivity) {
                EvdelixWebShowActivity webShowActivity = (EvdelixWebShowActivity) ((DLProxyActivity)mWebView.getContext()).getRemoteActivity();
                webShowActivity.showUserCenter(url);
            }
        }
    }

    @JavascriptInterface
    public void display(String url) {
        if (mWebView.getContext() instanceof DLProxyActivity) {
            final DLProxyActivity activity = (DLProxyActivity)mWebView.getContext();
            // JavaScript bridge methods run on a WebView background thread, so the dialog is built
            // and shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayDialog userCenterDialog = new DisplayDialog(activity, R.style.inputDialog,url);
                    userCenterDialog.show();
                }
            });

        }
    }

    @JavascriptInterface
    public void close() {
        if (mWebView.getContext() instanceof DLProxyActivity) {
            if (((DLProxyActivity)mWebView.getContext()).getRemoteActivity() instanceof EvdelixWebShowActivity) {
                EvdelixWebShowActivity evdelixWebShowActivity = (EvdelixWebShowActivity) ((DLProxyActivity)mWebView.getContext()).getRemoteActivity();
                evdelixWebShowActivity.close();
            }
        }
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void onEvent(String paramJson) {
        LogUtil.i("WebShowJsInterface JS 调起 onEvent");
        // This method is the only one that checks for a missing WebView. The JSON string is passed
        // unchanged to the analytics manager together with the WebView's context.
        if (mWebView != null) {
            UmengAnalysisManager.newInstance().onEvent(mWebView.getContext(), paramJson);
        }
    }
}
