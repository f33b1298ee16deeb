/*
 * Defines the build-specific hooks that UI, payment and login code call instead of branching on
 * the build type. SdkSwitchManager picks one implementation, SwitchEvdelix or SwitchXiyou, and
 * hands the same one to every caller. The hooks return texts, URLs or drawables, change the
 * visibility of a passed view, or report back through a UnionCallBack.
 */
package com.evdelix.core.configs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.interfaces.UnionCallBack;

/**
 * 针对市场某些需求；
 * 凡是涉及到1块或1块以上逻辑[逻辑上大量if或switch]；要通过接口方式；
 * 控制某些参数的显示或隐藏；
 */
public interface ISdkSwitch {

    /**
     * Numeric build tag; the two shown implementations return 1 and 2.
     */
    int getSdkType();

    /**
     * 设定titleLogo是显示还是隐藏状态;
     */
    void showTitleLogo(ImageView img);

    /**
     * 显示或隐藏协议文本内容；
     */
    String getAgreementText();

    /**
     * 点击查看用户协议的网页地址；
     */
    String getProtocolWebUrl();

    /**
     * 输入框的提示文字；
     */
    String getAccountInputHintText();

    /**
     * 悬浮球background；
     */
    Drawable getFloatWindowDrawable(Context context);

    /**
     * 支付宝开关控制,请求参数控制；
     */
    void aliPay(Activity activity, PayInfo payInfo, UnionCallBack unionCallBack);

    /**
     * 微信开关控制,请求参数控制；
     */
    void wxPay(Activity proxyActivity, PayInfo mPayInfo, UnionCallBack callBack);

    /**
     * 选择sdk方式,支付后的一些逻辑控制；
     */
    void handleH5Pay(UnionCallBack parentCallback);

    /**
     * 控制logo的显示或隐藏；
     */
    void showLogoInPayPage(View logo);

    /**
     * Same contract as showLogoInPayPage, applied to the exit page's logo view.
     */
    void showLogoInExitPage(View logo);

    /**
     * 隐私协议的url。
     */
    String getPrivacyUrl();

    /**
     * 获取验证码前操作；
     */
    void handleRequestVerifyCode(UnionCallBack callBack);

    /**
     * 联系客服链接；
     */
    String getKefuUrl(Context context);

}
