/*
 * Starts a WeChat payment by opening the order's pay_url with an ACTION_VIEW intent, then reports
 * the outcome to ObserverManager as an event. An empty or missing pay_url only reports an event
 * and returns. If starting the activity throws, for example when no installed app handles the URL,
 * a toast and another event are posted on the UI thread.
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
 * @Desc:微信支付，用 pay_url 拉起微信
 */
class NowPayWechat implements IPay {
    private UnionCallBack mUnionCallBack;
    private Context mContext;

    @Override
    public void pay(final Context context, JSONObject jsonObject, UnionCallBack unionCallBack) {
        LogUtil.i(this.getClass().getSimpleName() + " jsonObject: " + jsonObject.toString());
        mContext = context;
        mUnionCallBack = unionCallBack;
        try {
            // optString returns "" for a missing key, so a missing URL and an empty one take the
            // same early return.
            String payUrl = jsonObject.optString("pay_url");
            if (TextUtils.isEmpty(payUrl)) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_wechat_uri_empty_client", context));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
            context.startActivity(intent);
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump", context));
        } catch (Exception e) {
            // The failure path needs an Activity context, since the context is cast here to post
            // onto the UI thread.
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_not_install", context));
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

}
