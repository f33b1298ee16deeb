/*
 * Shows a full-screen dialog whose content is a WebView that loads the URL given to the
 * constructor, with a bridge object exposed to page scripts as "UnionSDK". Each show() inflates
 * fresh content, destroys any earlier WebView, configures the new one in initWebview and loads the
 * URL. Tapping the outDiv view dismisses the dialog, and onStop destroys the WebView and clears
 * the field.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.js.DisplayJsInterface;

public class DisplayDialog extends AlertDialog implements View.OnClickListener {
    private final Activity context;
    private View root_view;
    private View outDiv;
    private String url;
    WebView webView;

    public DisplayDialog(Activity context) {
        super(context);
        this.context = context;
    }

    public DisplayDialog(Activity context, int theme, String url) {
        super(context, theme);
        this.context = context;
        // A null or empty url leaves the field null, as the one-argument constructor also does.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizes the window after the base start so that it fills the full screen width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets page inputs raise the soft keyboard. ADJUST_PAN
        // shifts the window instead of resizing it when the keyboard opens.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The content is built here, not in onCreate, so every show() replaces the previous view
        // tree.
        root_view = inflater.inflate(R.layout.dialog_display, null);
        setContentView(root_view);
        // Releases the previous WebView before the field points at the newly inflated one.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) root_view.findViewById(R.id.webView);
        if (webView != null) {
            initWebview();
            webView.loadUrl(url);
        }
        outDiv = root_view.findViewById(R.id.outDiv);
        outDiv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == outDiv) {
            dismiss();
            if (webView != null) {
                webView.destroy();
            }
        }
    }

    private void initWebview() {
        DisplayJsInterface displayJsInterface = new DisplayJsInterface();
        displayJsInterface.setWebView(webView);
        // Page scripts reach the DisplayJsInterface instance as UnionSDK, and the instance also
        // holds this WebView.
        webView.addJavascriptInterface(displayJsInterface, "UnionSDK");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        //允许调用js代码
        settings.setJavaScriptEnabled(true);
        //允许JavaScript打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许使用localStorage
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // File access is allowed, but pages loaded from file URLs cannot read other files or
        // content from other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //文字缩放比例固定为100%
        settings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of the page is turned on only on API 19 and later, and only when
            // the app is built debuggable.
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }
}
