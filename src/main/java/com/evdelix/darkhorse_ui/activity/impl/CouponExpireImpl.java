/*
 * Shows the coupon-expiry web page. show loads the second URL of the SDK switch's coupon list into
 * the WebView given to setWebView earlier. If that URL is missing, it shows a toast and finishes
 * the activity, and onError does the same.
 */
package com.evdelix.darkhorse_ui.activity.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.SdkSwitchEntity;
import com.evdelix.core.utils.UiUtil;

public class CouponExpireImpl implements EvdelixWebPageImpl {

    private WebView webView;

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void show(Activity proxyActivity) {
        SdkSwitchEntity mSdkSwitch = UnionSDK.getInstance().mSdkSwitch;
        // The URL sits at index 1, so a list with zero or one entries also falls back to the
        // toast.
        if (mSdkSwitch == null || mSdkSwitch.coupon == null || mSdkSwitch.coupon.size() <= 1) {
            UiUtil.showLongToast(proxyActivity, "优惠券发放过期提醒，详情打开悬浮窗查看用户中心");
            proxyActivity.finish();
        } else {
            webView.loadUrl(mSdkSwitch.coupon.get(1));
        }
    }

    @Override
    public void onError(Activity activity) {
        UiUtil.showShortToast(activity, "优惠券发放过期网页加载异常");
        activity.finish();
    }
}
