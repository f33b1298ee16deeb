/*
 * Hosts a payment web view sized to fit the device and offers WeChat, Alipay, close, user-center
 * and local-pay actions on it. The WeChat and Alipay actions find the matching entry in
 * PayManager's order pay list and pass it to PayManager.pay with two callbacks: an anonymous one
 * that forwards the final result to the SDK's inner pay callback, and an OrderPayCallback that
 * records the pay type and order number. When the activity resumes with a recorded order number,
 * it asks the server for the order status. A paid order triggers analytics, a toast, an event and
 * a VIP check. An unpaid order is cached for a later re-query, and every outcome finishes the
 * activity.
 */
package com.evdelix.darkhorse_ui.pay;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.PayOrderInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.server.pay.OrderReQueryManager;
import com.evdelix.core.server.pay.PayManager;
import com.evdelix.core.server.push.VipPushManager;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.activity.BaseActivity;
import com.evdelix.darkhorse_ui.view.PayWebView;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initView: PAY_INFO is cast to PayInfo and PAY_USER_INFO to
     * UnionUserInfo.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";

    // WEB支付原始尺寸
    private static final float sWebWidth = 293;
    /**
     * Together with sWebWidth this gives the width-to-height ratio 293/335 ≈ 0.8746 that initView
     * uses to scale the web view's width from its chosen height.
     */
    private static final float sWebHeight = 335;
    private static final float sWebMaxHeight = 360;
    /**
     * Its pending callbacks and messages are removed in onPause, onStop and onDestroy, so none run
     * once the page leaves the foreground.
     */
    Handler handler = new Handler();
    private PayWebView payWebView;
    private PayInfo mPayInfo;
    /**
     * Stays 0 until OrderPayCallback parses the prefix of its result; the value 1005 makes
     * onResume skip the server status query.
     */
    private int mCurrentPayType = 0;
    /**
     * Null until OrderPayCallback.onSuccess sets it; a non-empty value makes onResume query the
     * order status.
     */
    private String mCurEvdelixOrderSn;
    /**
     * Captured from UnionSDK.sPayInnerCallback in initView; a later reassignment of that static
     * field is not seen here.
     */
    private UnionCallBack mUnionCallBack;
    private UnionUserInfo mUnionUserInfo;
    /**
     * Chooses which pay_list entry getCurChoosePayTypeInfo matches by pay name, and tags each
     * OrderPayCallback.
     */
    public enum BigPayType {
        WECHAT, ALIPAY
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API level 19 is where both translucent status and navigation flags became available.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // 上报支付页面跳转事件
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_pay_pager_open_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage(
                    "dl_sdk_pay_pager_open_first", getProxyActivity()));
        }
        // Unlike the first-open event guarded by hasReportFirstEvent, this event and the next one
        // are sent on every onCreate.
        ObserverManager.getInstance().notifyObservers(new EventMessage(
                "dl_sdk_pay_pager_open_all", getProxyActivity()));
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_open",
                getProxyActivity()));
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_web_pay);
    }

    @Override
    protected void initView() {
        // The PAY_INFO extra is required: the next line dereferences mPayInfo at once and would
        // throw NullPointerException without it.
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        LogUtil.e("mPayInfo initView " + mPayInfo.getOut_trade_no());
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        payWebView = (PayWebView) findViewById(com.evdelix.darkhorse_res.R.id.payWebView);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) payWebView.getLayoutParams();
        // Only a layout height below 600 is replaced, and negative MATCH_PARAMS or WRAP_CONTENT
        // values fall into that case too.
        int havedHeight = params.height;
        int deviceHeight = DeviceInfo.getInstance().getDeviceHeight();
        if (havedHeight < 600) {
            int newHeight;
            // Example: a device height of 500 gives newHeight 470 and width (int)(470 × 0.8746) =
            // 411; a device height of 1080 caps the height at 600 and gives width 524.
            if (deviceHeight < 600) {
                newHeight = deviceHeight - 30;
            } else {
                newHeight = 600;
            }
            // The ratio is computed in float because both fields are floats, and the int cast
            // truncates the result.
            params.width = (int) (newHeight * (sWebWidth / sWebHeight));
            params.height = newHeight;
            payWebView.setLayoutParams(params);
            LogUtil.d("pay webview height:" + params.height + " width:" + params.width);
        }
        mUnionCallBack = UnionSDK.sPayInnerCallback;
    }

    @Override
    protected void initListener() {
        // The listener returns true, so the long click is consumed and the view's default
        // long-press handling does not run.
        payWebView.setLongClickable(true);
        payWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 微信支付
     */
    public void wxPay() {
        // The lookup comes before the click event here, while aliPay sends its click event first,
        // so a failed WeChat lookup reports no click.
        PayOrderInfo.PayTypeInfo payTypeInfo = getCurChoosePayTypeInfo(BigPayType.WECHAT);
        if (payTypeInfo == null) {
            UiUtil.showShortToast(mProxyActivity, "订单数据异常");
            return;
        }

        ObserverManager.getInstance().notifyObservers(new EventMessage(
                "dl_sdk_pay_wechat_click", getProxyActivity()));
        LogUtil.d("UnionSDK.getInstance().mAppletPay = " + UnionSDK.getInstance().mAppletPay);
        // The anonymous callback passes the final result to mUnionCallBack, and OrderPayCallback
        // records the pay type and order number used by onResume.
        PayManager.getInstance().pay(mProxyActivity, payTypeInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object object) {
                mUnionCallBack.onSuccess(object);
                ObserverManager.getInstance().notifyObservers(new EventMessage(
                        "dl_sdk_alipay_pay_suc", getProxyActivity()));
            }

            @Override
            public void onFailure(String msg) {
                mUnionCallBack.onFailure(msg);
            }
        }, new OrderPayCallback(BigPayType.WECHAT));
    }

    /**
     * 支付宝支付
     */
    public void aliPay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage(
                "dl_sdk_pay_alipay_click", getProxyActivity()));
        PayOrderInfo.PayTypeInfo payTypeInfo = getCurChoosePayTypeInfo(BigPayType.ALIPAY);
        if (payTypeInfo == null) {
            UiUtil.showShortToast(mProxyActivity, "订单数据异常");
            return;
        }

        PayManager.getInstance().pay(mProxyActivity, payTypeInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.d("pay onSuccess2");
                mUnionCallBack.onSuccess(object);
                ObserverManager.getInstance().notifyObservers(new EventMessage(
                        "dl_sdk_alipay_pay_suc", getProxyActivity()));
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("pay onFailure2");
                mUnionCallBack.onFailure(msg);
            }
        }, new OrderPayCallback(BigPayType.ALIPAY));
    }

    /**
     * 跳转到用户中心
     */
    public void showUserCenter(final String url) {
        // Nothing happens unless an SDK protocol exists and the SDK context is an Activity; the
        // work is posted to the UI thread, and this activity finishes before the user center
        // opens.
        if ((UnionSDK.getInstance().getSdkProtocol() != null) && (UnionSDK.getInstance().getContext() instanceof Activity)) {
            getProxyActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    UnionSDK.getInstance().getSdkProtocol().showUsercenter((Activity) UnionSDK.getInstance().getContext(),
                            PayManager.getInstance().getUnionUserInfo(), GsonCreator.create()
                                    .toJson(DeviceInfo.getInstance().getExtraData()),
                            GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo()), url);
                }
            });
        }
    }

    /**
     * 关闭支付
     */
    public void close() {
        // onBackPressed sends the same sdk_pay_close event, so both exits report a close.
        ObserverManager.getInstance().notifyObservers(new EventMessage(
                "sdk_pay_close", getProxyActivity()));
        finish();
    }

    public void loadNativePay() {
        // payWebView is assigned only in initView, and this guard covers calls that arrive before
        // it.
        if (payWebView != null) {
            payWebView.loadLocalPay();
        }
    }

    /**
     * 获取当前选中的支付信息
     */
    private PayOrderInfo.PayTypeInfo getCurChoosePayTypeInfo(BigPayType bigPayType) {
        // Returns null when the order info or its pay list is missing or no entry matches; wxPay
        // and aliPay answer a null with a toast.
        if (PayManager.getInstance().getPayOrderInfo() == null
                || PayManager.getInstance().getPayOrderInfo().getPay_list() == null) {
            return null;
        }

        for (PayOrderInfo.PayTypeInfo itemLayout : PayManager.getInstance().getPayOrderInfo().getPay_list()) {
            // Entries match by exact pay_name, "微信" for WECHAT and "支付宝" for ALIPAY, and the first
            // match in list order wins; && binds tighter than ||, so each type is paired with its
            // own name.
            if (bigPayType == BigPayType.WECHAT && TextUtils.equals(itemLayout.getPay_name(), "微信")
                    || (bigPayType == BigPayType.ALIPAY && TextUtils.equals(itemLayout.getPay_name(), "支付宝"))) {
                return itemLayout;
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d("onBackPressed");
        ObserverManager.getInstance().notifyObservers(new EventMessage(
                "sdk_pay_close", getProxyActivity()));
    }

    @Override
    public void onRestart() {
        LogUtil.e("webPayActivity onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("webPayActivity onResume:" + mCurEvdelixOrderSn);
        // 有订单号且支付方式不是1005时查询订单状态
        if (!TextUtils.isEmpty(mCurEvdelixOrderSn)
                && mCurrentPayType != 1005) {
            // mCurEvdelixOrderSn is set only by OrderPayCallback.onSuccess, so resumes before a
            // payment starts skip the query.
            payServerStatus();
        }
    }


    public void payServerStatus() {
        // true leads to paySuccess; false stores the order number in mPayInfo and caches it
        // through OrderReQueryManager before finishing; a query failure finishes without caching.
        PayManager.getInstance().queryOrderPayStatus(getProxyActivity(), mCurEvdelixOrderSn, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuc) {
                if (isSuc) {
                    paySuccess();
                } else {
                    // 保存订单信息，支付结果未知
                    mPayInfo.setOut_trade_no(mCurEvdelixOrderSn);
                    OrderReQueryManager.saveOrderInfoCache(getProxyActivity(), mPayInfo);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                finish();
            }
        });
    }

    private void paySuccess() {
        // checkVip reads mUnionUserInfo and the SDK role info, so both must be present, and finish
        // comes last, after every report.
        AnalysisManager.newInstance().payComplete(mPayInfo);
        UiUtil.showShortToast(getProxyActivity(), "支付成功");
        ObserverManager.getInstance().notifyObservers(new EventMessage(
                "sdk_pay_success", getProxyActivity()));
        checkVip();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.e("webPayActivity onStop");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("webPayActivity onDestroy");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("webPayActivity onPause");
        // Besides clearing handler work, pausing hides any progress dialog shown on the proxy
        // activity.
        UiUtil.hideProgressDialog(mProxyActivity);
        handler.removeCallbacksAndMessages(null);
    }

    private void checkVip() {
        // Builds the VIP check request from the user's app and user ids plus the current role's
        // server and role fields.
        Map<String, Object> param = new HashMap<>();
        param.put("game_id", mUnionUserInfo.getUnion_app_id());
        param.put("user_id", mUnionUserInfo.getUnion_user_id());
        param.put("server_name", SdkInfo.getInstance().getRoleInfo().getServer_name());
        param.put("server_id", SdkInfo.getInstance().getRoleInfo().getServer_id());
        param.put("role_name", SdkInfo.getInstance().getRoleInfo().getRole_name());
        param.put("role_id", SdkInfo.getInstance().getRoleInfo().getRole_id());
        VipPushManager.checkVip(getProxyActivity(), param);
    }

    /**
     * Gives outside callers the same recording callback that wxPay and aliPay build.
     */
    public UnionCallBack createPayOrderCallback(BigPayType payType) {
        return new OrderPayCallback(payType);
    }

    class OrderPayCallback implements UnionCallBack {
        private BigPayType nativePayType;

        public OrderPayCallback(BigPayType nativePayType) {
            this.nativePayType = nativePayType;
        }

        @Override
        public void onSuccess(Object payType) {
            LogUtil.d("OrderPayCallback:onSuccess");
            // 结果格式为 "支付方式#订单号"
            mCurrentPayType = Integer.parseInt(((String) payType).split("#")[0]);
            mCurEvdelixOrderSn = ((String) payType).split("#")[1];
            //在此处设置一下原生支付的支付方式
            mPayInfo.setPay_type(mCurrentPayType);
            orderFinish();
        }

        @Override
        public void onFailure(String msg) {
            LogUtil.d("OrderPayCallback:onFailure " + msg);
            orderFinish();
        }

        private void orderFinish() {
        }
    }
}
