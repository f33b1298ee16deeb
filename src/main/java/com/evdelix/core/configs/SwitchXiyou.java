/*
 * Implements ISdkSwitch with a variant that hides logo views, uses a shorter account hint and its
 * own floating button drawable, and builds the contact URL from the current app and user. Payment
 * requests go through PayHttpHelper as in SwitchEvdelix, but a successful WeChat request also
 * triggers an H5PayUtils check. The hooks that run before an action answer onSuccess.
 */
package com.evdelix.core.configs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evdelix.core.R;
import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.httpServer.PayHttpHelper;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.H5PayUtils;

import java.util.HashMap;
import java.util.Map;

public class SwitchXiyou implements ISdkSwitch {
    @Override
    public int getSdkType() {
        return 2;
    }

    @Override
    public void showTitleLogo(ImageView img) {
        // A null view is ignored, so callers may pass a logo that is absent from their layout.
        if (img == null) {
            return;
        }

        // Only a VISIBLE view is changed, and to INVISIBLE rather than GONE, so it keeps its
        // layout space; views already hidden are left as they are.
        if (img.getVisibility() == View.VISIBLE) {
            img.setVisibility(View.INVISIBLE);
        }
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
        return "帐号/手机号";
    }

    @Override
    public Drawable getFloatWindowDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xy_uc_level_list_float_button);
    }

    @Override
    public void aliPay(Activity activity, PayInfo payInfo, final UnionCallBack unionCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("os_type","android");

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

        // Issued right after requestAliPayType returns, with 1 as the argument, not from inside
        // its callback.
        H5PayUtils.checkCanbleRequestH5Url(activity, 1);

    }

    @Override
    public void wxPay(Activity activity, PayInfo mPayInfo, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("os_type","android");

        PayHttpHelper.getInstance().requestWechatOrMini(params,
                new UnionCallBack() {
                    @Override
                    public void onSuccess(Object userInfo) {
                        // Runs only on a successful request and before callBack.onSuccess, passing
                        // 33 where aliPay passes 1.
                        H5PayUtils.checkCanbleRequestH5Url(activity, 33);
                        callBack.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * xiyou's h5pay need to do something;
     */
    @Override
    public void handleH5Pay(UnionCallBack callBack) {
        // Answers onSuccess(null) at once, the opposite of SwitchEvdelix's onFailure("").
        callBack.onSuccess(null);
    }

    @Override
    public void showLogoInPayPage(View logo) {
        if (logo == null) {
            return;
        }

        // Same hide rule as showTitleLogo.
        if (logo.getVisibility() == View.VISIBLE) {
            logo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLogoInExitPage(View logo) {
        if (logo == null) {
            return;
        }

        if (logo.getVisibility() == View.VISIBLE) {
            logo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getPrivacyUrl() {
        return Url.MPRIVACY;
    }

    /**
     * 请求短信验证码之前的操作
     */
    @Override
    public void handleRequestVerifyCode(UnionCallBack callBack) {
        // Answers onSuccess with an empty string synchronously.
        callBack.onSuccess("");
    }

    @Override
    public String getKefuUrl(Context context) {
        // Both SdkInfo and the logged-in user are needed to add identifiers; for example, app id
        // 123 and union user id 456 give KEFU + "?vip=2&game_id=123&partnerid=456".
        if (SdkInfo.getInstance() != null && UnionSDK.getInstance().getUserInfo() != null) {
            return Url.KEFU + "?vip=2&game_id=" + SdkInfo.getInstance().getAppId() +
                    "&partnerid=" + UnionSDK.getInstance().getUserInfo().getUnion_user_id();
        } else {
            // Without a user or SdkInfo, only vip=0 is appended.
            return Url.KEFU + "?vip=0";
        }
    }
}
