/*
 * Shows a checkout page with the order's product name and price, and lets the player pay through
 * the Alipay or WeChat row, contact support, or close. A tap first asks SdkSwitchManager which
 * route to use. A private method then writes a numeric pay type into mPayInfo and hands the order
 * to PayManager with two callbacks: one passes the payment result to mUnionCallBack, and an
 * OrderPayCallback records the route in mCurrentPayType and re-enables the buttons. When the page
 * comes back to the foreground, onResume reads that route to either query the order status or just
 * finish. paySuccess runs the post-payment follow-ups and closes the page.
 */
package com.evdelix.darkhorse_ui.pay;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.configs.SdkSwitchManager;
import com.evdelix.core.httpServer.PayHttpHelper;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.server.pay.OrderReQueryManager;
import com.evdelix.core.server.pay.PayManager;
import com.evdelix.core.server.push.VipPushManager;
import com.evdelix.core.utils.ConfigUtils;
import com.evdelix.core.utils.H5PayUtils;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 原生支付页面
 */
public class NativePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two payment rows are always made clickable or unclickable together by
     * setPayBtnClickable.
     */
    private LinearLayout mRlWechatPay;
    private LinearLayout mRlAlipay;
    private View mPayClose;
    private LinearLayout mRlNativeRoot;
    /**
     * Opens the support URL in a browser and does not close the page.
     */
    private LinearLayout mContact;//联系客服
    /**
     * Order read from the PAY_INFO extra; each pay method overwrites its pay type, and onResume
     * may replace its out_trade_no with PayManager.mOrderSn.
     */
    private PayInfo mPayInfo;
    /**
     * Intent extra keys read in initView; both values are read as Serializable objects.
     */
    public static final String PAY_USER_INFO = "pay_user_info";
    public static final String PAY_INFO = "pay_info";
    /**
     * Supplies the user id for VIP requests and the H5 payment URL, and the app id for checkVip.
     */
    private UnionUserInfo mUnionUserInfo;
    private TextView mTvProductName;
    private TextView mTvPrice;
    /**
     * Taken from UnionSDK.sPayInnerCallback in initView; it receives payment results and the
     * "close" failure.
     */
    private UnionCallBack mUnionCallBack;

    private HashSet<PayInfo> payInfoSet = new HashSet<>();

    /**
     * Records which payment route last created an order successfully. onResume finishes the page
     * for Alipay and queries the order status for every other value except NONE.
     */
    private enum NativePayType {
        NONE,
        Wechat,
        Alipay,
        MiniProgram,//微信小程序支付
        NowPayAliH5pay,
        NowpayAlipay,
        AliH5pay
    }

    /**
     * Stays NONE until OrderPayCallback.onSuccess sets it, so a resume before any order only
     * re-enables the buttons.
     */
    private NativePayType mCurrentPayType = NativePayType.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-open event is sent only while hasReportFirstEvent reports false; the open_all
        // and sdk_pay_open events are sent on every creation.
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_pay_pager_open_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_pager_open_first", getProxyActivity()));
        }

        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_pager_open_all", getProxyActivity()));
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_open", getProxyActivity()));
    }

    @Override
    protected void initVariable() {
        // The switch picks the layout. initView and initListener look up the same view ids
        // whichever layout is used.
        if (ConfigUtils.isSdkSwitchXiyou()) {
            setContentView(R.layout.xiyou_activity_native_pay);
        } else {
            setContentView(R.layout.darkhorse_activity_native_pay);
        }
    }

    @Override
    protected void initView() {
        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        LogUtil.e("mPayInfo initView "+mPayInfo.getOut_trade_no());
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        mTvPrice = findViewById(R.id.darkhorse_tv_pay_price);
        mTvProductName = findViewById(R.id.darkhorse_native_product_pay);
        mRlAlipay = findViewById(R.id.darkhorse_rl_alipay);
        mRlWechatPay = findViewById(R.id.darkhorse_rl_wechat);
        mPayClose = findViewById(R.id.darkhorse_img_native_close);
        mRlNativeRoot = findViewById(R.id.rl_native_pay_root);
        mContact = findViewById(R.id.contact);
        mUnionCallBack = UnionSDK.sPayInnerCallback;

        if (mPayInfo != null) {
            mTvProductName.setText(mPayInfo.getProduct_name());
            // total_charge is divided by 100 as a float, so a charge of 648 is shown as "6.48".
            mTvPrice.setText("" + ((float) mPayInfo.getTotal_charge() / 100));
        }

        View logo = findViewById(R.id.evdelix_logo);
        // SdkSwitchManager decides how the logo view is shown on this page.
        SdkSwitchManager.getSdkSwitchInstance().showLogoInPayPage(logo);
    }

    @Override
    protected void initListener() {
        mRlWechatPay.setOnClickListener(this);
        mRlAlipay.setOnClickListener(this);
        mPayClose.setOnClickListener(this);
        mContact.setOnClickListener(this);
        // The listener is set on the root layout's parent, so a tap on the area around the content
        // counts as a close (see onClick).
        View nativeByback = (View) mRlNativeRoot.getParent();
        nativeByback.setOnClickListener(this);
    }

    /**
     * 充值成功后强制绑定手机号
     */
    public void checkBindTel() {
        // Asks the server whether the current account has a phone bound. If it does not, the
        // initial password from the cached UserInfo goes to sRegisterCallBack, and the bind screen
        // opens in forced mode. A lookup failure only shows a network toast.
        String currentAccount = NewAccountManager.getCurrentAccount(getProxyActivity());
        NewAccountManager.checkBindTel(currentAccount, new UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isPhoneRegister) {
                        LogUtil.d("是否绑定了手机号：" + isPhoneRegister);
                        if (!isPhoneRegister) {
                            UserInfo userInfo = NewAccountManager.getUserInfoCache(getProxyActivity());
                            String initPass = userInfo.getInit_pass();
                            UnionSDK.sRegisterCallBack.onSuccess(initPass);

                            // UnionSDK's mLandscape chooses the landscape or portrait bind
                            // activity; both get the same arguments.
                            if (AccountBindPhoneActivity.isLandscape(UnionSDK.getInstance().mLandscape)) {
                                AccountBindPhoneActivity.start(getProxyActivity(),
                                        UnionSDK.getInstance().getUserInfo().getUnion_user_id(),
                                        AccountBindPhoneActivity.FORCE_USER_TYPE, initPass);
                            } else {
                                PortraitAccountBindPhoneActivity.start(getProxyActivity(),
                                        UnionSDK.getInstance().getUserInfo().getUnion_user_id(),
                                        AccountBindPhoneActivity.FORCE_USER_TYPE, initPass);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        UiUtil.showShortToast(getProxyActivity(), getString(R.string.darkhorse_network_connect_failure));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. The branches then compare v by identity with the stored views.
        super.onClick(v);
        if (v == mContact) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_find_kefu_click", getProxyActivity()));
            UiUtil.jumpToBrowser(getProxyActivity(), SdkSwitchManager.getSdkSwitchInstance().getKefuUrl(getProxyActivity()));
            LogUtil.d("联系客服");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_find_account");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_contact_service");
        } else if (mRlAlipay == v) {// 支付宝
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_alipay_click", getProxyActivity()));
            // Disabling both rows stops a second order from starting while this one is created.
            // OrderPayCallback or onResume turns them back on.
            setPayBtnClickable(false);

            // A success result is cast to int and chooses the route: 55, 9 and 56 each have their
            // own method. Any other value, or a failure, falls back to alipay().
            SdkSwitchManager.getSdkSwitchInstance().aliPay(getProxyActivity(), mPayInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object paytype) {
                    int payType = (int) paytype;
                    if (payType == 55) {
                        nowPayAliH5pay();
                    } else if (payType == 9) {
                        aliH5pay();
                    } else if (payType == 56) {
                        nowpayAlipay();
                    } else {
                        alipay();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    alipay();
                }
            });


        } else if (mRlWechatPay == v) {// 微信
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_wechat_click", getProxyActivity()));
            setPayBtnClickable(false);
            LogUtil.d("UnionSDK.getInstance().mAppletPay = " + UnionSDK.getInstance().mAppletPay);

            // The success data is ignored. mAppletPay equal to 0 picks wechatPay (type 33), any
            // other value picks the mini program (type 46), and a failure falls back to wechatPay.
            SdkSwitchManager.getSdkSwitchInstance().wxPay(getProxyActivity(), mPayInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                    if (UnionSDK.getInstance().mAppletPay == 0) {
                        wechatPay();
                    } else {
                        wechatPayMini();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    wechatPay();
                }
            });
        } else if (mPayClose == v || v == mRlNativeRoot.getParent()) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_close", getProxyActivity()));
            if (mUnionCallBack != null) {
                mUnionCallBack.onFailure("close");
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d("onBackPressed");
        // Only the close event is sent here; super.onBackPressed has already run.
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_close", getProxyActivity()));
    }

    /**
     * Sets pay type 55 on mPayInfo and passes the same code to PayManager. Success is forwarded to
     * mUnionCallBack, and paySuccess then closes the page. Failure is only forwarded.
     */
    private void nowPayAliH5pay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_alipay", getProxyActivity()));
        mPayInfo.setPay_type(55);

        PayManager.getInstance().pay(getProxyActivity(), mPayInfo, 55, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                mUnionCallBack.onSuccess(data);
                paySuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                mUnionCallBack.onFailure(errorMsg);
            }
        }, new OrderPayCallback(NativePayType.NowPayAliH5pay));
    }

    /**
     * Same pattern as nowPayAliH5pay, with pay type 56 and route NowpayAlipay.
     */
    private void nowpayAlipay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_alipay", getProxyActivity()));
        mPayInfo.setPay_type(56);

        PayManager.getInstance().pay(getProxyActivity(), mPayInfo, 56, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                mUnionCallBack.onSuccess(data);
                paySuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                mUnionCallBack.onFailure(errorMsg);
            }
        }, new OrderPayCallback(NativePayType.NowpayAlipay));
    }

    /**
     * Same pattern, with pay type 9 and route AliH5pay.
     */
    private void aliH5pay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_alipay", getProxyActivity()));
        mPayInfo.setPay_type(9);

        PayManager.getInstance().pay(getProxyActivity(), mPayInfo, 9, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                mUnionCallBack.onSuccess(data);
                paySuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                mUnionCallBack.onFailure(errorMsg);
            }
        }, new OrderPayCallback(NativePayType.AliH5pay));
    }

    /**
     * Default Alipay route, pay type 1. onResume finishes the page for this route without
     * querying, so the result comes only through this callback.
     */
    private void alipay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_alipay", getProxyActivity()));
        mPayInfo.setPay_type(1);

        PayManager.getInstance().pay(getProxyActivity(), mPayInfo, 1, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                mUnionCallBack.onSuccess(data);
                paySuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                mUnionCallBack.onFailure(errorMsg);
            }
        }, new OrderPayCallback(NativePayType.Alipay));
    }

    /**
     * Passes mUnionCallBack straight to PayManager, so a success here does not run paySuccess.
     * Confirmation comes from the order-status query in onResume.
     */
    private void wechatPay() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_weixin", getProxyActivity()));
        mPayInfo.setPay_type(33);

        PayManager.getInstance().pay(getProxyActivity(), mPayInfo, 33, mUnionCallBack, new OrderPayCallback(NativePayType.Wechat));
    }

    /**
     * Mini-program route, pay type 46; its success runs paySuccess like the Alipay variants.
     */
    private void wechatPayMini() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_weixin", getProxyActivity()));
        mPayInfo.setPay_type(46);
        LogUtil.e("mPayInfo wechatPayMini "+mPayInfo.getOut_trade_no());
        PayManager.getInstance().pay(getProxyActivity(), mPayInfo, 46, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                mUnionCallBack.onSuccess(o);
                paySuccess();
            }

            @Override
            public void onFailure(String o) {
                mUnionCallBack.onFailure(o);
            }
        }, new OrderPayCallback(NativePayType.MiniProgram));
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Buttons are re-enabled on every resume, before any query, so the player can retry after
        // coming back from an outside payment screen.
        setPayBtnClickable(true);
        super.onResume();

        // Routes other than Alipay check the server for PayManager.mOrderSn. A confirmed payment
        // runs paySuccess and reports onSuccess(null). An unconfirmed one caches the order for a
        // later re-query, reports onFailure(""), and finishes. A query failure only finishes.
        if (mCurrentPayType == NativePayType.Wechat || mCurrentPayType == NativePayType.MiniProgram
                || mCurrentPayType == NativePayType.NowPayAliH5pay || mCurrentPayType == NativePayType.NowpayAlipay
                || mCurrentPayType == NativePayType.AliH5pay) {

            // Hides the content while the status query runs; the page finishes in every branch of
            // the reply.
            mRlNativeRoot.setVisibility(View.INVISIBLE);
            PayManager.getInstance().queryOrderPayStatus(getProxyActivity(), PayManager.mOrderSn, new UnionCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isSuc) {
                    if (isSuc) {
                        paySuccess();

                        if (mUnionCallBack != null) {
                            mUnionCallBack.onSuccess(null);
                        }
                    } else {
                        // payInfo refers to the same object as mPayInfo, so mPayInfo's
                        // out_trade_no changes too before it is cached.
                        PayInfo payInfo = mPayInfo;
                        payInfo.setOut_trade_no(PayManager.mOrderSn);
                        OrderReQueryManager.saveOrderInfoCache(getProxyActivity(), payInfo);

                        if (mUnionCallBack != null) {
                            mUnionCallBack.onFailure("");
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    finish();
                }
            });
        } else if (mCurrentPayType == NativePayType.Alipay) {

            // Alipay (pay type 1) reports its result through its own pay callback, so the page
            // just closes on return.
            finish();
        }

    }

    /**
     * Order of steps: analytics, toast, success event, VIP guidance, VIP check, phone-bind check,
     * finish. The bind check is asynchronous, so finish() runs before its reply arrives.
     */
    private void paySuccess() {
        AnalysisManager.newInstance().payComplete(mPayInfo);
        UiUtil.showShortToast(getProxyActivity(), "支付成功");
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_success", getProxyActivity()));
        getVipGuidance();
        checkVip();
        checkBindTel();
        finish();
    }

    /**
     * Passed to PayManager.pay alongside the result callback, and holds the route it was created
     * for. onSuccess records that route for onResume and re-enables the buttons. It then lets
     * SdkSwitchManager decide whether to fetch an H5 payment URL. onFailure only re-enables the
     * buttons.
     */
    class OrderPayCallback implements UnionCallBack {
        private NativePayType nativePayType;


        public OrderPayCallback(NativePayType nativePayType) {
            this.nativePayType = nativePayType;
        }

        @Override
        public void onSuccess(Object o) {
            LogUtil.d("OrderPayCallback:onSuccess");
            mCurrentPayType = this.nativePayType;
            orderFinish();

            // Only a success from handleH5Pay schedules requestH5PayUrl; its failure branch does
            // nothing.
            SdkSwitchManager.getSdkSwitchInstance().handleH5Pay(new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    requestH5PayUrl();
                }

                @Override
                public void onFailure(String o) {
                }
            });

        }

        @Override
        public void onFailure(String msg) {
            LogUtil.d("OrderPayCallback:onFailure " + msg);
            orderFinish();
        }

        /**
         * 重置状态等工作
         */
        private void orderFinish() {
            setPayBtnClickable(true);
        }
    }

    /**
     * Runs through runOnUiThread, so onResume and the pay callbacks can call it from any thread.
     */
    private void setPayBtnClickable(final boolean isClickable) {
        // 防止连续点击。
        mProxyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRlAlipay.setClickable(isClickable);
                mRlWechatPay.setClickable(isClickable);
            }
        });
    }

    private void getVipGuidance() {
        // Sends only the union user id.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", mUnionUserInfo.getUnion_user_id());
        VipPushManager.requestVipGuidance(getProxyActivity(), map);
    }

    /**
     * Created when the activity object is constructed. It holds only the delayed H5 URL request,
     * which onPause, onStop and onDestroy all clear, so leaving the page within 2000 ms cancels
     * the request.
     */
    Handler handler = new Handler();

    private void requestH5PayUrl() {
        // Runs only if H5PayUtils allows it. After 2000 ms it shows a progress dialog and fetches
        // a base URL, then appends pay_type, game_id, out_trade_no (mOrderSn), user_id,
        // product_name and money. For example, pay type 55 with a charge of 648 ends in
        // "?pay_type=55&…&money=648": the money stays in hundredths and only the product name is
        // URL-encoded.
        if (H5PayUtils.isCanRequestH5Url(getProxyActivity())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtil.showProgressDialog(getProxyActivity());
                    Map<String, Object> body = new HashMap<>();
                    body.put("os_type", "android");
                    PayHttpHelper.getInstance().requestH5PayUrl(body, new UnionCallBack<String>() {
                        @Override
                        public void onSuccess(String urlreturn) {
                            UiUtil.hideProgressDialog(mProxyActivity);
                            h5pay_url = urlreturn;
                            // An empty base URL opens nothing; the dialog has already been hidden
                            // above.
                            if (!TextUtils.isEmpty(h5pay_url)) {
                                LogUtil.d("请求h5支付url：" + h5pay_url);

                                StringBuilder payUrl = new StringBuilder().append(h5pay_url)
                                        .append("?pay_type=").append(mPayInfo.getPay_type())
                                        .append("&game_id=").append(SdkInfo.getInstance().getAppId())
                                        .append("&out_trade_no=").append(PayManager.mOrderSn)
                                        .append("&user_id=").append(mUnionUserInfo.getUnion_user_id())
                                        .append("&product_name=").append(Uri.encode(String.valueOf(mPayInfo.getProduct_name())))
                                        .append("&money=").append(mPayInfo.getTotal_charge());
                                h5pay_url = payUrl.toString();

                                LogUtil.d("请求h5支付url：" + h5pay_url);
                                UiUtil.jumpToBrowser(getProxyActivity(), h5pay_url);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            UiUtil.hideProgressDialog(mProxyActivity);
                            LogUtil.d("请求h5支付url失败：" + errorMsg);
                        }
                    });

                }
            }, 2000);
        }
    }

    /**
     * Holds first the fetched base URL, then the full URL; each request overwrites it.
     */
    String h5pay_url = "";

    @Override
    public void onStop() {
        super.onStop();
        // Clears the pending H5 request so it cannot fire while the page is stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("nativepayactivity : onDestroy");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("nativepayactivity : onPause");
        // Hides the progress dialog so it does not stay on screen once the page loses the
        // foreground.
        UiUtil.hideProgressDialog(mProxyActivity);
        handler.removeCallbacksAndMessages(null);
    }

    private void checkVip() {
        // The game id comes from the user info; the server and role fields become "" when SdkInfo
        // has no role info.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", mUnionUserInfo.getUnion_app_id());
        map.put("user_id", mUnionUserInfo.getUnion_user_id());
        map.put("server_name", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getServer_name());
        map.put("server_id", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getServer_id());
        map.put("role_name", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getRole_name());
        map.put("role_id", SdkInfo.getInstance().getRoleInfo() == null ? "" : SdkInfo.getInstance().getRoleInfo().getRole_id());
        VipPushManager.checkVip(getProxyActivity(), map);
    }
}
