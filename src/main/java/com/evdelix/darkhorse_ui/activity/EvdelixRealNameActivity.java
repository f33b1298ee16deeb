/*
 * Shows a real-name verification web page in a WebView and reports its outcome when the page
 * closes. initView picks the URL (the extra, or the anti-addiction page), appends show_close=1,
 * configures the WebView and loads it. The page calls back through a JavaScript object named
 * UnionSDK, which hands it user, role and token data and records whether verification succeeded in
 * isRealName. onDestroy combines that flag with per-user stored play time, anti type and two
 * one-shot open flags. From these it decides whether to report -1, -2 or nothing to the user
 * center via reflection.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.google.gson.Gson;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixRealNameActivity extends BaseActivity {

    private WebView webView;
    private String mUrl;
    /**
     * Set only by the page's realNameCallback and read in onDestroy; it stays false if the page
     * never reports success.
     */
    private boolean isRealName;
    /**
     * Preference keys for one-shot flags; onDestroy reads each and immediately resets it to false,
     * so a flag affects only one close of this page.
     */
    public static final String IS_PAY_SHOW_ADDICTION = "is_pay_show_addiction";
    public static final String IS_FLOAT_SHOW_ADDICTION = "is_float_show_addiction";

    /**
     * url may be null, in which case initView falls back to the anti-addiction page.
     */
    public static void actionStart(Context context, String url) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixRealNameActivity.class);
        dlIntent.putExtra("url", url);
        DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.evdelix_dialog_realname);
        mUrl = getIntent().getStringExtra("url");
        // 悬浮窗和用户中心打开时不带 url，使用防沉迷实名页
        if (mUrl == null) {
            mUrl = Url.ADDICATION_WEB_URL;
        }
        // Picks the separator from whether a query already exists, e.g. "page" becomes
        // "page?show_close=1" and "page?a=1" becomes "page?a=1&show_close=1".
        mUrl += (mUrl.contains("?") ? "&" : "?") + "show_close=1";
        LogUtil.d("mUrl==>" + mUrl);
        webView = (WebView) findViewById(R.id.webView);
        initWebview();
        webView.loadUrl(mUrl);
    }

    @Override
    protected void initListener() {
    }

    private void initWebview() {
        // Only methods annotated with JavascriptInterface on JsInterface are callable from page
        // script, as window.UnionSDK.
        webView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Fixing text zoom at 100 keeps the page layout independent of the system font scale.
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled exists from API 19, hence the version check; it is
            // enabled only when the app is built debuggable.
            if (0 != (that.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //检查防沉迷 逻辑
        UnionUserInfo unionUserInfo = UnionSDK.getInstance().getUserInfo();
        // Keys are prefixed with the user id so each user's values stay separate. The -1 default
        // keeps a missing value from being treated as zero play time.
        int canPlayTime = PreferenceUtil.getInt(that, unionUserInfo.getUnion_user_id() + "user_canplay_time", -1);
        int anti_type = PreferenceUtil.getInt(that, unionUserInfo.getUnion_user_id() + "user_anti_type");
        boolean is_pay_show_addiction = PreferenceUtil.getBoolean(that, IS_PAY_SHOW_ADDICTION, false);
        PreferenceUtil.putBoolean(that, IS_PAY_SHOW_ADDICTION, false);
        boolean is_float_show_addiction = PreferenceUtil.getBoolean(that, IS_FLOAT_SHOW_ADDICTION, false);
        PreferenceUtil.putBoolean(that, IS_FLOAT_SHOW_ADDICTION, false);
        // With zero play time left, -1 is reported unless verification isn't required, already
        // succeeded, or the page was opened from the floating window. Otherwise, if the page was
        // opened from payment and verification didn't succeed, -2 is reported. Example:
        // canPlayTime 30, pay flag false, anti_type 0, isRealName false gives -1.
        if (canPlayTime == 0) {
            //当可游戏时长为0时
            //不需要验证、已经验证成功或由悬浮窗打开时不回调
            if (anti_type == 0 || isRealName || is_float_show_addiction) {
            } else {
                //关闭回调
                realNameCallback(-1);
            }
        } else {
            if (is_pay_show_addiction) {
                //验证未通过 通知游戏
                if (!isRealName) {
                    //关闭回调
                    realNameCallback(-2);
                }
            } else {
                if (anti_type == 0 && !isRealName) {
                    //关闭回调
                    realNameCallback(-1);
                }
            }
        }
    }

    /**
     * 通过反射把实名结果回调给用户中心
     */
    private void realNameCallback(int code) {
        try {
            // Reflection is used with a null receiver, so realNameCallback must be static. If the
            // class or method can't be found, the exception is printed and no callback is made.
            Class<?> mClass = Class.forName("com.evdelix.user_center.UserCenterCallbackInner");
            Method method = mClass.getMethod("realNameCallback", new Class[]{Context.class, int.class});
            method.invoke(null, new Object[]{that, code});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread, which is why
     * showToast posts to the UI thread.
     */
    private class JsInterface {
        /**
         * 获取当前用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            LogUtil.i("JS 调起 getUserInfo");
            UnionUserInfo userInfo = UnionSDK.getInstance().getUserInfo();
            String s = new Gson().toJson(userInfo);
            LogUtil.i("getUserInfo done");
            return s;
        }

        /**
         * 获取角色信息
         */
        @JavascriptInterface
        public String getRoleInfo() {
            LogUtil.i("JS 调起 getRoleInfo");
            String s = PreferenceUtil.getString(that, "dl_roleInfo");
            LogUtil.i("getRoleInfo =  " + s);
            return s;
        }

        /**
         * 实名制结束的结束回调
         *
         * @param state int 1实名完成
         */
        @JavascriptInterface
        public void realNameCallback(int state) {
            LogUtil.i("JS 调起 realNameCallback==>" + state);
            // Any state other than 1 resets isRealName to false; only state 1 closes the page,
            // through dismiss.
            isRealName = state == 1;
            //此接口只通知 渠道端是否实名成功
            // 结束
            if (state == 1) {
                dismiss();
            }

        }

        @JavascriptInterface
        public void showToast(String content) {
            LogUtil.i("JS 调起 showToast：" + content);
            final String msg = content;
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public String getAddicaionInfo() {
            LogUtil.i("JS 调起 getAddicaionInfo");
            // If building the JSON throws, s stays null and the page receives null.
            String s = null;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accessToken", UnionSDK.getInstance().getUserInfo().getAccess_token());
                jsonObject.put("appId", UnionSDK.getInstance().getUserInfo().getUnion_app_id());
                jsonObject.put("userAccount", UnionSDK.getInstance().getUserInfo().getUnion_user_account());
                jsonObject.put("userId", UnionSDK.getInstance().getUserInfo().getUnion_user_id());
                s = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return s;
        }

        @JavascriptInterface
        public String getUnion_app_id() {
            LogUtil.i("JS 调起 getUnion_app_id");
            return UnionSDK.getInstance().getUserInfo().getUnion_app_id();
        }

        @JavascriptInterface
        public String getAccess_token() {
            LogUtil.i("JS 调起 getAccess_token");
            return UnionSDK.getInstance().getUserInfo().getAccess_token();
        }

        /**
         * 关闭窗口
         */
        @JavascriptInterface
        public void dismiss() {
            LogUtil.i("JS 调起 dismiss");
            // Closing here leads to onDestroy, which runs the anti-addiction checks with the
            // current isRealName.
            finish();
        }
    }
}
