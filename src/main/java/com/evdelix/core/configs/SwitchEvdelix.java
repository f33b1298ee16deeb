/*
 * Implements ISdkSwitch with fixed texts and URLs and leaves logo views untouched. Payment
 * requests pass through PayHttpHelper, and their results go to the caller's callback unchanged.
 * Both hooks that answer through a callback before an action reply onFailure with an empty
 * message.
 */
package com.evdelix.core.configs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evdelix.core.R;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.httpServer.PayHttpHelper;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.H5PayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 大蓝sdk；
 */
public class SwitchEvdelix implements ISdkSwitch {
    @Override
    public int getSdkType() {
        // Type tag 1; SwitchXiyou returns 2.
        return 1;
    }

    @Override
    public void showTitleLogo(ImageView img) {
        //switchEvdelix do nothing.
    }

    @Override
    public String getAgreementText() {
        return "《用户协议》";
    }

    @Override
    public String getProtocolWebUrl() {
        return Url.MAGREEMENT;
    }

    @Override
    public String getAccountInputHintText() {
        return "大蓝帐号/手机号";
    }

    @Override
    public Drawable getFloatWindowDrawable(Context context) {
        // Loads the floating-window background from the passed context's resources, so context
        // must not be null.
        return context.getResources().getDrawable(R.drawable.evdelix_uc_level_list_float_button);
    }


    @Override
    public void aliPay(Activity activity, PayInfo payInfo, final UnionCallBack unionCallBack) {
        // Only the platform flag is sent; payInfo is not read here.
        Map<String, Object> params = new HashMap<>();
        params.put("os_type","android");
        // The anonymous callback forwards success and failure unchanged, so unionCallBack receives
        // the server result as is.
        PayHttpHelper.getInstance().requestAliPayType(params, new UnionCallBack() {
            @Override
            public void onSuccess(Object userInfo) {
                unionCallBack.onSuccess(userInfo);
            }

            @Override
            public void onFailure(String errorMsg) {
                unionCallBack.onFailure(errorMsg);
            }
        });
        // Called as soon as requestAliPayType returns, not from inside its callback, with 1 as the
        // second argument.
        H5PayUtils.checkCanbleRequestH5Url(activity, 1);
    }

    @Override
    public void wxPay(Activity proxyActivity , PayInfo mPayInfo, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("os_type","android");
        // Unlike aliPay, no H5PayUtils check runs here; results are only forwarded.
        PayHttpHelper.getInstance().requestWechatOrMini(params,
                new UnionCallBack() {
                    @Override
                    public void onSuccess(Object userInfo) {
                        callBack.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * 大蓝sdk 处理h5支付仅仅是回调给厂商开发使用，不做sdk内处理；
     */
    @Override
    public void handleH5Pay(UnionCallBack callBack) {
        // Always answers onFailure("") synchronously, before this method returns.
        callBack.onFailure("");
    }

    /**
     * Left empty, so the logo view keeps whatever visibility it already has.
     */
    @Override
    public void showLogoInPayPage(View logo) {
    }

    @Override
    public void showLogoInExitPage(View logo) {
    }

    @Override
    public String getPrivacyUrl() {
        return Url.MPRIVACY;
    }

    /**
     * 请求短信验证码 不需要做任何判断
     */
    @Override
    public void handleRequestVerifyCode(UnionCallBack callBack) {
        // Answers onFailure("") at once; SwitchXiyou answers onSuccess instead.
        callBack.onFailure("");
    }

    @Override
    public String getKefuUrl(Context context) {
        return Url.KEFU;
    }


}
