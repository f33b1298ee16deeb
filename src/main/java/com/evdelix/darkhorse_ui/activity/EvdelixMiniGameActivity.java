/*
 * Shows a WebView page whose URL comes from UnionSDK and exposes a JavaScript object named
 * "UnionSDK" to it. The page reports a result code through callBack, which is forwarded on the UI
 * thread to the static callback set before actionStart. It closes this screen through dismiss.
 * actionStart opens the page as a plugin activity through DLPluginManager.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * 小游戏页面：加载 UnionSDK.miniGameUrl，页面通过 JS 把结果回传给游戏
 */
public class EvdelixMiniGameActivity extends BaseActivity {

    /**
     * 游戏的回调，打开页面前设置
     */
    public static UnionCallBack<Integer> callBack;

    private WebView webView;

    public static void actionStart(Activity activity) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixMiniGameActivity.class);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, dlIntent);
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.evdelix_activity_minigame);
        webView = (WebView) findViewById(R.id.webView);
        // The interface is registered before loadUrl so the page's scripts can reach it from the
        // first load.
        webView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        WebSettings webSettings = webView.getSettings();
        // Cookies, JavaScript and DOM storage are enabled so the page can run scripts and use
        // cookies and localStorage.
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport with overview mode fits the page's declared width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        LogUtil.d("miniGameUrl==>" + UnionSDK.getInstance().miniGameUrl);
        webView.loadUrl(UnionSDK.getInstance().miniGameUrl);
    }

    @Override
    protected void initListener() {
    }

    private class JsInterface {
        /**
         * 小游戏结果回传给游戏
         */
        @JavascriptInterface
        public void callBack(final int code) {
            LogUtil.i("JS 调起 callBack==>" + code);
            // JavascriptInterface methods run on a WebView background thread, so the game callback
            // is posted through that to the UI thread.
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The static field is read when the result arrives, so a null callback drops
                    // the code silently.
                    if (EvdelixMiniGameActivity.callBack != null) {
                        EvdelixMiniGameActivity.callBack.onSuccess(code);
                    }
                }
            });
        }

        /**
         * 关闭窗口
         */
        @JavascriptInterface
        public void dismiss() {
            LogUtil.i("JS 调起 dismiss");
            finish();
        }
    }
}
