/*
 * Launches an Alipay web payment for this channel by opening the server's "pay_url" through an
 * ACTION_VIEW intent. A successful launch is broadcast as "dl_sdk_alipay_jump". If launching
 * throws, an install prompt is shown and "dl_sdk_alipay_not_install" is broadcast on the UI
 * thread. Unlike the getString variant, a missing URL does not reach the catch block. The stored
 * callback is never called here, and onActivityResult is empty.
 */
package com.evdelix.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.core.interfaces.IPay;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * @Desc:支付宝H5支付
 */
class NowPayAliH5Pay implements IPay {
    private UnionCallBack mUnionCallBack;
    private Context mContext;

    @Override
    public void pay(final Context context, JSONObject jsonObject, UnionCallBack unionCallBack) {
        LogUtil.i(this.getClass().getSimpleName() + " jsonObject: " + jsonObject.toString());
        mContext = context;
        mUnionCallBack = unionCallBack;
        try {
            // optString yields an empty string when the key is absent, so the emptiness check
            // below silently skips the launch. Only failures from parsing or starting the intent,
            // such as no app handling the URI, reach the catch block.
            String h5PayInfo = jsonObject.optString("pay_url");
            if (!TextUtils.isEmpty(h5PayInfo)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(h5PayInfo));
                context.startActivity(intent);
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_jump", context));
            }
        } catch (Exception e) {
            // The cast requires context to be an Activity; any other Context throws
            // ClassCastException from within the handler.
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请先安装支付宝", Toast.LENGTH_SHORT).show();
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_not_install", context));
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

}
