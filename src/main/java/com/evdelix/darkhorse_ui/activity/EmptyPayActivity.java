/*
 * Runs the payment pre-check screen, which has no layout and shows only a progress dialog. It
 * reads the pay and user info from the intent, asks PayManager for an anti-addiction check, and
 * only after that succeeds asks PayManager to initialise the order. When both succeed, the page
 * closes and the check's JSON decides what opens next: the payment UI, a real-name dialog, a
 * prevention dialog, or a toast. If either call fails, the dialog is hidden, the message is
 * toasted and the page closes.
 */
package com.evdelix.darkhorse_ui.activity;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.PayOrderInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.pay.PayManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;

import org.json.JSONObject;

public class EmptyPayActivity extends BaseActivity {

    /**
     * Read from the "pay_info" extra and passed unchanged to the check, the order init and the
     * payment UI.
     */
    private PayInfo mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    /**
     * Preference key set to true when a payment attempt leads to the real-name dialog (anti type
     * 0).
     */
    private String IS_PAY_SHOW_ADDICTION = "is_pay_show_addiction";

    @Override
    protected void initVariable() {
        mPayInfo = (PayInfo) getIntent().getSerializableExtra("pay_info");
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra("pay_user_info");
        // The progress dialog stays up across both async calls, and each callback path hides it
        // before closing.
        UiUtil.showProgressDialog(getProxyActivity(), false);

        // The order init starts only from this success callback, so no order is initialised when
        // the check call fails.
        PayManager.getInstance().checkAntiPay(mUnionUserInfo,mPayInfo, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject obj) {
                        PayManager.getInstance().init(mUnionUserInfo, mPayInfo, new UnionCallBack<PayOrderInfo>() {
                            @Override
                            public void onSuccess(PayOrderInfo payOrderInfo) {
                                UiUtil.hideProgressDialog(getProxyActivity());
                                finish();
                                // A null check result only closes the page, with nothing shown.
                                if (obj != null) {

                                    // optBoolean gives false when "status" is absent, so a result
                                    // without it takes the switch branch.
                                    if (obj.optBoolean("status")) {
                                        new UiAction().invokeNewPayUI(getProxyActivity(), mUnionUserInfo, mPayInfo, obj.optInt("user_anti_type"), obj.optString("notify"));
                                    } else {
                                        // optInt gives 0 when "user_anti_type" is absent, so such
                                        // a result takes case 0 and shows the real-name dialog.
                                        switch (obj.optInt("user_anti_type")) {
                                            case 0:
                                                UiUtil.showRealNameDialogWithUI();
                                                PreferenceUtil.putBoolean(UnionSDK.getInstance().getContext(),IS_PAY_SHOW_ADDICTION,true);
                                                UiUtil.showShortToast(getProxyActivity(), obj.optString("notify"));
                                                break;
                                            case 1:
                                                new UiAction().invokePayPreventDialog(getProxyActivity(), obj.optString("notify"));
                                                break;
                                            default:
                                                // Any other type, for example 2, only toasts the
                                                // "notify" text.
                                                UiUtil.showShortToast(getProxyActivity(), obj.optString("notify"));
                                                break;
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFailure(String s) {
                                UiUtil.hideProgressDialog(getProxyActivity());
                                UiUtil.showShortToast(getProxyActivity(), s);
                                finish();
                            }
                        });

            }

            @Override
            public void onFailure(String s) {
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(getProxyActivity(), s);
                finish();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * super is not called, so back presses are only logged and the page closes only from the
     * callbacks above.
     */
    @Override
    public void onBackPressed() {
        LogUtil.e("back");
    }
}
