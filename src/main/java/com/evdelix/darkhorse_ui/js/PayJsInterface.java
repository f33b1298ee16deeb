/*
 * Bridges a web pay page to native payment code. Page script can call each @JavascriptInterface
 * method, and the WebView passed to setWebView is the link back to the host. Most calls cast that
 * WebView's context to DLProxyActivity and take its remote plugin activity; they forward to it
 * only when it is a WebPayActivity. The getters serialize SDK state to JSON with a Gson from
 * GsonCreator. pay turns a server order response into a platform payment plus an order callback.
 */
package com.evdelix.darkhorse_ui.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.db.AnalysisEventDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.server.pay.PayManager;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.user_center.ui.BaseWebView;
import com.evdelix.darkhorse_ui.pay.WebPayActivity;
import com.evdelix.darkhorse_ui.view.DisplayDialog;
import com.evdelix.dynamicload.DLPlugin;
import com.evdelix.dynamicload.DLProxyActivity;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class PayJsInterface implements JsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Null until setWebView runs. Every forwarding method except pay and onEvent reads it without
     * a null check, so it must be set before the page calls them.
     */
    private BaseWebView mWebView;

    public PayJsInterface() {
    }

    @Override
    public void setWebView(BaseWebView webView) {
        this.mWebView = webView;
    }


    @JavascriptInterface
    public String getPayRequestParams() {
        // Returned as null when PayManager holds no pending PayInfo.
        String signBody = null;
        PayInfo payInfo = PayManager.getInstance().getPaymentInfo();

        if (payInfo != null) {
            Map<String, Object> payParams = PayManager.getInstance().getPayParamsNative(payInfo);
            Gson gson = GsonCreator.create();
            // The native pay params are extended by appendParams before being serialized to a JSON
            // string.
            signBody = gson.toJson(BHttpUtil.getInstance().appendParams(payParams, true, true, true));
            LogUtil.i("getCommonRequestParams :  " + signBody);
        }
        return signBody;
    }

    /**
     * H5 下单结果回传后发起平台支付
     */
    @JavascriptInterface
    public void pay(final String payInfoData) {
        // The call is ignored unless a WebView is set and hosted by a plugin proxy activity; no
        // callback fires in that case.
        if (mWebView == null || !(mWebView.getContext() instanceof DLProxyActivity)) {
            return;
        }

        DLPlugin payActivity = ((DLProxyActivity) mWebView.getContext()).getRemoteActivity();
        if (!(payActivity instanceof WebPayActivity)) {
            return;
        }
        final WebPayActivity activity = (WebPayActivity) payActivity;
        // Receives the order outcome: onSuccess with a typeId#orderSn string, or onFailure with a
        // message.
        final UnionCallBack callback = activity.createPayOrderCallback(null);
        try {

            JSONObject data = new JSONObject(payInfoData);
            LogUtil.e("pay: ", payInfoData);

            // ret 1 is the success case. For content {payment_type_id: 1005, order_sn: "A1"}, the
            // order callback below receives "1005#A1".
            if (data.optInt("ret") == 1) {
                JSONObject content = data.optJSONObject("content");
                final int paymentTypeId = content.optInt("payment_type_id");
                final String orderSn = content.optString("order_sn");

                // The listener passed here acts only for payment type 1005; for other types the
                // platform result is not handled in this class.
                PayManager.getInstance().payPlatform(mWebView.getContext(), paymentTypeId, content, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // For 1005, success and failure end the same way: ask the server for the
                        // pay status, then close the pay page.
                        if (paymentTypeId == 1005) {
                            activity.payServerStatus();
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        if (paymentTypeId == 1005) {
                            activity.payServerStatus();
                            activity.finish();
                        }
                    }
                });
                // Runs right after payPlatform returns, so the order callback does not wait for
                // the platform payment result.
                callback.onSuccess(paymentTypeId + "#" + orderSn);
            } else {
                String msg = data.optString("msg");
                // A non-success response without a msg falls back to a generic network-error text.
                if (TextUtils.isEmpty(msg)) {
                    msg = "网络异常";
                }
                callback.onFailure(msg);
            }
        } catch (Throwable e) {
            // Any Throwable, including bad JSON or a null content object when ret is 1, is
            // reported to the order callback as a data error instead of reaching the page.
            e.printStackTrace();

            callback.onFailure("数据异常");
        }
    }

    @JavascriptInterface
    public void callWxPay() {
        // This method runs on the calling bridge thread. It does nothing when the host is not a
        // WebPayActivity, and like the other forwarders it expects mWebView to be set.
        if (mWebView.getContext() instanceof DLProxyActivity && ((DLProxyActivity) mWebView.getContext()).getRemoteActivity() instanceof WebPayActivity) {
            WebPayActivity activity = (WebPayActivity) ((DLProxyActivity) mWebView.getContext()).getRemoteActivity();
            activity.wxPay();
        }
    }

    @JavascriptInterface
    public void callAliPay() {
        if (mWebView.getContext() instanceof DLProxyActivity && ((DLProxyActivity) mWebView.getContext()).getRemoteActivity() instanceof WebPayActivity) {
            WebPayActivity activity = (WebPayActivity) ((DLProxyActivity) mWebView.getContext()).getRemoteActivity();
            activity.aliPay();
        }
    }


    @JavascriptInterface
    public void loadNativePay() {
        if (mWebView.getContext() instanceof DLProxyActivity && ((DLProxyActivity) mWebView.getContext()).getRemoteActivity() instanceof WebPayActivity) {
            ((DLProxyActivity) mWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("payJs loadNativePay");
                    WebPayActivity activity = (WebPayActivity) ((DLProxyActivity) mWebView.getContext()).getRemoteActivity();
                    activity.loadNativePay();
                    // Observers get the dl_sdk_web_pay_load_local_1 event carrying the proxy
                    // activity, after loadNativePay has run.
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_web_pay_load_local_1", mWebView.getContext()));
                }
            });
        }
    }

    @JavascriptInterface
    public void showUserCenter(String uc_url) {
        if (mWebView.getContext() instanceof DLProxyActivity && ((DLProxyActivity) mWebView.getContext()).getRemoteActivity() instanceof WebPayActivity) {
            WebPayActivity activity = (WebPayActivity) ((DLProxyActivity) mWebView.getContext()).getRemoteActivity();
            activity.showUserCenter(uc_url);
        }

    }

    @JavascriptInterface
    public void close() {
        if (mWebView.getContext() instanceof DLProxyActivity && ((DLProxyActivity) mWebView.getContext()).getRemoteActivity() instanceof WebPayActivity) {
            WebPayActivity activity = (WebPayActivity) ((DLProxyActivity) mWebView.getContext()).getRemoteActivity();
            activity.close();
        }
    }

    @JavascriptInterface
    public void display(final String url) {
        if (mWebView.getContext() instanceof DLProxyActivity) {
            final DLProxyActivity activity = (DLProxyActivity) mWebView.getContext();
            // The dialog is built on the UI thread; display only needs a proxy activity host, not
            // a WebPayActivity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayDialog userCenterDialog = new DisplayDialog(activity, R.style.inputDialog, url);
                    userCenterDialog.show();
                }
            });
        }
    }


    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        Gson gson = GsonCreator.create();
        String res = gson.toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + res);
        return res;
    }

    @JavascriptInterface
    public String getPaymentInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        Gson gson = GsonCreator.create();
        // Gson writes the text null when there is no pending PayInfo.
        String res = gson.toJson(PayManager.getInstance().getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + res);
        return res;
    }


    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        Gson gson = GsonCreator.create();
        String res = gson.toJson(PayManager.getInstance().getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + res);
        return res;
    }


    @JavascriptInterface
    public void uploadData(String event) {
        LogUtil.i("PayJsInterface JS 调起 uploadData");
        // Stores the raw event string through AnalysisEventDao, using the WebView's context.
        AnalysisEventDao dao = AnalysisEventDao.getInstance(mWebView.getContext());
        dao.add(event);
    }


    @JavascriptInterface
    public void onEvent(String eventId) {
        LogUtil.i("WebShowJsInterface JS 调起 onEvent");
        // Dropped quietly when no WebView is set, because the Umeng call needs its context.
        if (mWebView != null) {
            UmengAnalysisManager.newInstance().onEvent(mWebView.getContext(), eventId);
        }
    }

}
