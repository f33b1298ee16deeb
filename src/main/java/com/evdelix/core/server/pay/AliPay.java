/*
 * Starts a native Alipay payment by passing the server's "pay_url" string to the SDK protocol's
 * startAlipay, then relays its success or failure to the caller's callback. The Activity used for
 * the launch comes from UnionSDK's stored context, not from the context argument. If "pay_url" is
 * missing, the JSONException is only printed and the caller's callback is never invoked.
 * onActivityResult is empty, so results arrive only through the protocol callback.
 */
package com.evdelix.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.interfaces.IPay;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc:支付宝
 */
class AliPay implements IPay {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private UnionCallBack mUnionCallBack;
    private Context mContext;

    @Override
    public void pay(final Context context, JSONObject jsonObject, UnionCallBack unionCallBack) {
        LogUtil.i(this.getClass().getSimpleName() + " jsonObject: " + jsonObject.toString());
        mContext = context;
        mUnionCallBack = unionCallBack;
        try {
            String payInfo = jsonObject.getString("pay_url");

            // The anonymous callback reads mUnionCallBack when the result arrives, not when pay is
            // called. If this same instance starts another pay before the first finishes, both
            // results go to the newer callback. The cast requires UnionSDK's context to be an
            // Activity.
            UnionSDK.getInstance().getSdkProtocol().startAlipay((Activity) UnionSDK.getInstance().getContext(), payInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.d("pay onSuccess1");
                    if (null != mUnionCallBack) {
                        mUnionCallBack.onSuccess(o);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.d("onFailure");
                    if (null != mUnionCallBack) {
                        mUnionCallBack.onFailure(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
