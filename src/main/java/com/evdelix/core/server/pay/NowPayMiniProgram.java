/*
 * Starts a mini-program payment by reading the nested "h5_pay_info" object's "url" and passing it
 * to the SDK protocol's startMiniProgram, launched from UnionSDK's stored Activity. Protocol
 * success and failure are forwarded to the caller's callback. The field is read when the result
 * arrives, so a later pay on the same instance takes over pending results.
 */
package com.evdelix.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.interfaces.IPay;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * 小程序支付
 */
@Deprecated
public class NowPayMiniProgram implements IPay {
    private UnionCallBack mUnionCallBack;
    private Context mContext;

    @Override
    public void pay(Context context, JSONObject jsonObject, UnionCallBack unionCallBack) {
        mContext = context;
        mUnionCallBack = unionCallBack;
        // optJSONObject returns null when "h5_pay_info" is missing or not an object, in which case
        // the next line throws NullPointerException to the caller.
        JSONObject h5_pay_info = jsonObject.optJSONObject("h5_pay_info");
        // A missing "url" becomes an empty string, which is still passed on to startMiniProgram.
        String requestMessage = h5_pay_info.optString("url");//获取请求url地址

        UnionSDK.getInstance().getSdkProtocol().startMiniProgram((Activity) UnionSDK.getInstance().getContext(), requestMessage, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("onSuccess");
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
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
