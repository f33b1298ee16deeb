/*
 * Shows the coupon-issue web page. show loads the first URL of the SDK switch's coupon list into
 * the WebView, so setWebView must be called before show. With no switch or no URL it shows a toast
 * and finishes the activity, as onError also does.
 */
package com.evdelix.darkhorse_ui.activity.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.SdkSwitchEntity;
import com.evdelix.core.utils.UiUtil;

/**
 * 优惠券发放提醒
 */
public class CouponNoticeImpl implements EvdelixWebPageImpl {

    private WebView webView;

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void show(Activity proxyActivity) {
        SdkSwitchEntity mSdkSwitch = UnionSDK.getInstance().mSdkSwitch;
        // size() <= 0 means an empty list. This page uses index 0, while the expiry page uses
        // index 1.
        if (mSdkSwitch == null || mSdkSwitch.coupon == null || mSdkSwitch.coupon.size() <= 0) {
            UiUtil.showLongToast(proxyActivity, "优惠券发放提醒，请点击悬浮窗前往用户中心查看");
            proxyActivity.finish();
        } else {
            webView.loadUrl(mSdkSwitch.coupon.get(0));
        }
    }

    @Override
    public void onError(Activity activity) {
        UiUtil.showShortToast(activity, "优惠券发放网页加载异常");
        activity.finish();
    }
}
