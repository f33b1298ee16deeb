/*
 * Opens an Alipay web payment by handing the server's "pay_url" to an ACTION_VIEW intent, so
 * whatever app or browser claims that URI handles it. A successful launch is broadcast as
 * "dl_sdk_alipay_jump" through ObserverManager. If reading the URL or starting the activity
 * throws, the method shows an install prompt and broadcasts "dl_sdk_alipay_not_install" on the UI
 * thread instead. pay stores the callback and context in fields but does not call the callback
 * itself, and onActivityResult does nothing.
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
class AliH5Pay implements IPay {
    private UnionCallBack mUnionCallBack;
    private Context mContext;

    @Override
    public void pay(final Context context, JSONObject jsonObject, UnionCallBack unionCallBack) {
        LogUtil.i(this.getClass().getSimpleName() + " jsonObject: " + jsonObject.toString());
        mContext = context;
        mUnionCallBack = unionCallBack;
        try {
            // getString throws JSONException when "pay_url" is absent or null, so a missing URL
            // ends up in the catch block and is reported to the user as Alipay not being
            // installed.
            String aliPayUrl = jsonObject.getString("pay_url");
            // An empty URL returns without launching anything, broadcasting anything or calling
            // back.
            if (!TextUtils.isEmpty(aliPayUrl)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aliPayUrl));
                context.startActivity(intent);
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_jump", context));
            }
        } catch (Exception e) {
            // The catch path requires context to be an Activity. Any other Context throws
            // ClassCastException from inside the handler, and that exception propagates to the
            // caller.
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
