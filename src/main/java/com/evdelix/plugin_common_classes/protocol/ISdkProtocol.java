package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;

/**
 * What the program that loads the SDK does for it (user center, payment apps, mini program,
 * feedback, analytics). Handed in through UnionSDK.registerSdkProtocol.
 */
public interface ISdkProtocol {

    /**
     * 打开用户中心
     *
     * @param deviceJson device extra data as JSON
     * @param roleJson   role info as JSON
     * @param url        page to open, "" for the default page
     */
    void showUsercenter(Activity activity, UnionUserInfo userInfo, String deviceJson, String roleJson, String url);

    /**
     * 关闭用户中心
     */
    void dismissUsercenter(Activity activity);

    /**
     * 注册摇一摇反馈
     */
    void pgyFeedbackReigster(Context context);

    /**
     * 支付宝支付, the result comes back through callBack.
     */
    void startAlipay(Activity activity, String payUrl, UnionCallBack callBack);

    /**
     * 现在支付-支付宝支付, the result comes back through callBack.
     */
    void startNowpayAlipay(Activity activity, String payUrl, UnionCallBack callBack);

    /**
     * 小程序支付, the result comes back through callBack.
     */
    void startMiniProgram(Activity activity, String url, UnionCallBack callBack);

    /**
     * 用户实名类型 (1 minor, 2 adult, 0 unverified)
     */
    void setUserRealNameType(int type);

    IHostAnalysisProtocol getHostAnalysisProtocol();
}
