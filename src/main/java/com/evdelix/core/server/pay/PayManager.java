/*
 * Coordinates payments as a lazily created singleton. init stores the user and order details.
 * Either pay overload then asks the server for an order and passes the response to payPlatform,
 * which picks an IPay handler by "payment_type_id" from PayFactory and calls its pay. Each pay
 * path remembers the calling Activity in a static SoftReference, which PayInnerCallback later uses
 * to deliver results on the UI thread. onActivityResult forwards to whichever handler payPlatform
 * chose last. Order and status requests go through PayHttpHelper, and failures are broadcast
 * through ObserverManager.
 */
package com.evdelix.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.PayOrderInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.httpServer.PayHttpHelper;
import com.evdelix.core.interfaces.IPay;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Desc  :支付管理类
 */
public class PayManager {
    private String IS_PAY_SHOW_ADDICTION = "is_pay_show_addiction";
    private static PayManager mInstance;
    /**
     * Set by payPlatform and kept afterward so onActivityResult can reach the same handler; null
     * until the first dispatch or after an unsupported type.
     */
    private IPay mIPay;
    private UnionUserInfo mUnionUserInfo;
    private PayInfo mPayInfo;
    private PayOrderInfo mPayOrderInfo;
    /**
     * Static and shared by all callers. It is overwritten by each pay and payPlatform call, and
     * its referent may be cleared under memory pressure, so readers must handle both a null
     * reference and a null get().
     */
    private static SoftReference<Activity> mActivity;
    /**
     * 最近一次原生支付下单得到的订单号
     */
    public static String mOrderSn;

    private PayManager() {

    }

    /**
     * The instance is created on the first call and reused afterward; the constructor is private,
     * so this is the only way to obtain one.
     */
    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
        }

        return mInstance;
    }

    /**
     * Reports success with null immediately, without any network call. mPayInfo must be non-null,
     * because the log line dereferences it before the callback runs.
     */
    public void init(UnionUserInfo mUnionUserInfo, PayInfo mPayInfo, final UnionCallBack<PayOrderInfo> payCallBack) {

        this.mUnionUserInfo = mUnionUserInfo;
        this.mPayInfo = mPayInfo;
        LogUtil.e("mPayInfo  init " + this.mPayInfo.getOut_trade_no());
        payCallBack.onSuccess(null);
    }


    /**
     * 检测额度
     */
    public void checkAntiPay(UnionUserInfo mUnionUserInfo, PayInfo mPayInfo, final UnionCallBack<JSONObject> callBack) {
        // Sends only the platform user id and total charge to the limit check, and relays the
        // server's result or error unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("plat_user_id", mUnionUserInfo.getPlatform_user_id());
        map.put("total_charge", mPayInfo.getTotal_charge());

        PayHttpHelper.getInstance().antiPay(map, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * This overload needs init to have run first, because onSuccess writes into mPayInfo. The
     * order request goes to the pay-type URL with an empty parameter map.
     */
    public void pay(final Context context, PayOrderInfo.PayTypeInfo paymentInfo, final UnionCallBack payCallBack, final UnionCallBack orderCallback) {
        UiUtil.showProgressDialog(context);
        PayManager.mActivity = new SoftReference<>((Activity) context);
        Map<String, Object> tempMap = new HashMap<>();
        UiUtil.showProgressDialog(context);
        PayHttpHelper.getInstance().requestPayTypeOrderInfo(paymentInfo.getPay_url(), tempMap, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                UiUtil.hideProgressDialog(context);
                int payType = jsonObject.optInt("payment_type_id");
                // Records the server-chosen type on the shared PayInfo, so later getPaymentInfo
                // calls see the actual type rather than the requested one.
                mPayInfo.setPay_type(payType);
                String orderSn = jsonObject.optString("order_sn");
                // The payment handler is started before orderCallback hears about the order.
                // orderCallback receives "type#sn", for example 3 and "A1" give "3#A1"; a missing
                // order_sn gives "3#".
                payPlatform(context, payType, jsonObject, payCallBack);
                orderCallback.onSuccess(payType + "#" + orderSn);
            }

            @Override
            public void onFailure(String msg) {

                UiUtil.hideProgressDialog(context);
                // On failure both callbacks receive the same message, after the error event and
                // the upload event have been broadcast.
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_error", context));
                uploadError(context, msg, "sdk_order_fail_client");
                payCallBack.onFailure(msg);
                orderCallback.onFailure(msg);
            }
        });
    }

    /**
     * 原生支付页：以 payType 下单，记下订单号 mOrderSn，再按返回的 payment_type_id 拉起支付。
     * 需先 init 设置用户信息。context must be an Activity.
     */
    public void pay(final Context context, PayInfo payInfo, int payType, final UnionCallBack payCallBack, final UnionCallBack orderCallback) {
        PayManager.mActivity = new SoftReference<>((Activity) context);
        mPayInfo = payInfo;
        // The base parameters also read mUnionUserInfo, which is set only by init. pay_type is
        // added to the sorted map last and lands between other keys alphabetically.
        Map<String, Object> params = getPayParamsNative(payInfo);
        params.put("pay_type", payType);
        UiUtil.showProgressDialog(context);
        PayHttpHelper.getInstance().requestNewOrder(params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                UiUtil.hideProgressDialog(context);
                int paymentTypeId = jsonObject.optInt("payment_type_id");
                // Overwrites the static order number on every successful order, so it always holds
                // the most recent one; it is an empty string if the response lacks "order_sn".
                mOrderSn = jsonObject.optString("order_sn");
                payPlatform(context, paymentTypeId, jsonObject, payCallBack);
                orderCallback.onSuccess(paymentTypeId + "#" + mOrderSn);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(context);
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_error", context));
                uploadError(context, msg, "sdk_order_fail_client");
                payCallBack.onFailure(msg);
                orderCallback.onFailure(msg);
            }
        });
    }

    /**
     * Sends only the order number and passes the server's Boolean result straight through. A null
     * callback is allowed, and the dialog is hidden on both paths.
     */
    public void queryOrderPayStatus(final Context context, String mPayOrderSn, final UnionCallBack callBack) {
        UiUtil.showProgressDialog(context);
        Map<String, Object> params = new HashMap<>();
        params.put("order_sn", mPayOrderSn);
        PayHttpHelper.getInstance().queryOrderPayStatus(params, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuc) {
                LogUtil.d("queryOrderPayStatus:" + isSuc);
                UiUtil.hideProgressDialog(context);
                if (callBack != null) {
                    callBack.onSuccess(isSuc);
                }
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(context);
                LogUtil.e(msg);
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
                // The error event is broadcast after the caller's onFailure has run.
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_error", context));
            }
        });
    }

    /**
     * The network-error message is skipped, so only server or business failures become events. The
     * event name is event, then "_", then msg, cut to 60 characters. With "sdk_order_fail_client"
     * (21 characters) plus "_", only the first 38 characters of msg survive. A null msg yields a
     * name ending in "_null".
     */
    private void uploadError(final Context context, String msg, String event) {
        try {
            LogUtil.d("requestOrder onFailure:" + msg);
            if (!"网络错误～".equals(msg)) {
                String eventResut = event + "_" + msg;
                if (eventResut.length() > 60) {
                    eventResut = eventResut.substring(0, 60);
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage(eventResut, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据payTypeId初始化支付实例，并调用相应支付的pay方法
     */
    public void payPlatform(Context context, int payTypeId, JSONObject jsonObject, UnionCallBack callBack) {
        // Replaces the remembered Activity again, so direct callers of payPlatform also get
        // UI-thread delivery in PayInnerCallback. context must be an Activity.
        PayManager.mActivity = new SoftReference<>((Activity) context);
        mIPay = PayFactory.getPayInstance(payTypeId);
        // For an id PayFactory does not map, the failure goes to the callback and mIPay stays
        // null, so onActivityResult then does nothing.
        if (mIPay == null) {
            callBack.onFailure("unsupported payment_type_id " + payTypeId);
            return;
        }
        mIPay.pay(context, jsonObject, callBack);
    }

    public Map<String, Object> getPayParamsNative(PayInfo mPayInfo) {
        // TreeMap keeps keys in alphabetical order, from callback_url through total_charge, giving
        // a stable order for the log and for any caller that iterates it. total_charge is sent as
        // a String. Requires init to have set mUnionUserInfo.
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("game_user_id", mUnionUserInfo.getUnion_user_id());
        orderParams.put("plat_user_id", mUnionUserInfo.getPlatform_user_id());
        orderParams.put("cp_trade_sn", mPayInfo.getOut_trade_no());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        orderParams.put("callback_url", mPayInfo.getAsync_callback_url());
        orderParams.put("product_id", mPayInfo.getProduct_id());
        orderParams.put("product_name", mPayInfo.getProduct_name());
        orderParams.put("currency_code", mPayInfo.getCurrency_code());
        LogUtil.d("orderParams = " + new Gson().toJson(orderParams));
        return orderParams;
    }

    /**
     * 将页面返回结果转交给当前支付实例
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results arriving before any payment was dispatched are dropped.
        if (mIPay != null) {
            mIPay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }


    public UnionUserInfo getUnionUserInfo() {

        // When no user info is set, a toast is attempted through the remembered Activity, but the
        // next line still dereferences mUnionUserInfo and throws NullPointerException. The toast
        // itself needs pay to have stored mActivity first.
        if (mUnionUserInfo == null) {
            UiUtil.showShortToast(mActivity.get(), "setUserInfo is null");
        }
        // Writes the current app id and channel into the shared user object on every call, so
        // every holder of that object sees the updated values.
        mUnionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
        mUnionUserInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());

        LogUtil.d("getUnionUserInfo " + mUnionUserInfo);
        return mUnionUserInfo;
    }

    public PayInfo getPaymentInfo() {

        return mPayInfo;
    }

    public PayOrderInfo getPayOrderInfo() {
        return mPayOrderInfo;
    }


    /**
     * Delivers a wrapped callback's result on the stored Activity's UI thread, or on the calling
     * thread when no Activity is alive. Success always passes null. Both paths broadcast event
     * 504 with the SoftReference as payload.
     */
    public static class PayInnerCallback implements UnionCallBack {
        /**
         * The caller's callback; it must be non-null, since both paths invoke it without checking.
         */
        private UnionCallBack unionCallBack;

        public PayInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object data) {
            LogUtil.d("PayInnerCallback onSuccess");
            // Success is delivered on the calling thread when no Activity was ever stored or it
            // has been reclaimed.
            Activity activity = mActivity == null ? null : mActivity.get();
            if (activity == null) {
                unionCallBack.onSuccess(null);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onSuccess(null);
                    }
                });
            }
            // The event is posted right after the Runnable is queued, so observers can see it
            // before the wrapped callback has run on the UI thread.
            ObserverManager.getInstance().notifyObservers(new EventMessage(Integer.valueOf(504), mActivity));

        }

        @Override
        public void onFailure(final String msg) {

            LogUtil.d("PayInnerCallback onFailure :" + msg);
            // With no stored or live Activity, failure is delivered on the calling thread.
            Activity activity = mActivity == null ? null : mActivity.get();
            if (activity == null) {
                unionCallBack.onFailure(msg);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onFailure(msg);
                    }
                });
            }

            // As with success, observers may receive this event before the queued onFailure
            // executes.
            ObserverManager.getInstance().notifyObservers(new EventMessage(Integer.valueOf(504), mActivity));

        }

    }

}
