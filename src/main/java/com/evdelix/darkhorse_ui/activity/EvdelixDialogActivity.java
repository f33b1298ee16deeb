/*
 * Decides between a one-tap carrier login and the normal account login screen. If no carrier
 * config is loaded, it goes straight to the login screen. Otherwise it shows a progress dialog,
 * initialises the carrier utility and asks whether a number can be prefetched. On success it
 * notifies observers and starts the carrier login; on failure it notifies observers and falls back
 * to the login screen. Each path ends in the overridden finish, which hides the progress dialog.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.operators.util.IOperatorsCallback;
import com.operators.util.OperatorsLoginUtil;

public class EvdelixDialogActivity extends BaseActivity {

    /**
     * Launches through the plugin manager rather than a plain Intent, with the plugin package name
     * as the host package.
     */
    public static void actionStart(Context mContext) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixDialogActivity.class);
        DLPluginManager.getInstance(mContext).startPluginActivity(mContext, dlIntent);
    }

    @Override
    protected void initVariable() {
        // A null config means no carrier login is configured, so only the account login screen is
        // usable.
        if (OperatorsLoginUtil.operatorsConfig == null) {
            //未配置则直接登录
            startEvdelixLoginActivity();
        } else {
            if (OperatorsLoginUtil.operatorsConfig.onc_click_type == 1) {
                LogUtil.d("运营商服务：网易");
            } else if (OperatorsLoginUtil.operatorsConfig.onc_click_type == 2) {
                LogUtil.d("运营商服务：阿里");
            }
            // The dialog shown here is dismissed only by the overridden finish below, so every
            // callback path must end in finish.
            UiUtil.showProgressDialog(getProxyActivity(), false);
            // init runs before isCanLogin because the prefetch check relies on the utility having
            // the proxy activity.
            OperatorsLoginUtil.init(getProxyActivity());
            OperatorsLoginUtil.isCanLogin(new IOperatorsCallback() {
                @Override
                public void success(String msg) {
                    LogUtil.e("预取号成功：" + msg);
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_prefetch_number_success", getProxyActivity()));
                    OperatorsLoginUtil.login(new IOperatorsCallback() {
                        @Override
                        public void success(String msg) {
                            finish();
                        }

                        @Override
                        public void fail(String msg) {
                            startEvdelixLoginActivity();
                        }
                    });
                    // With type 1 the activity closes right after login is requested, without
                    // waiting for its callback. Other types stay open until login reports success
                    // or failure.
                    if (OperatorsLoginUtil.operatorsConfig.onc_click_type == 1) {
                        finish();
                    }
                }

                @Override
                public void fail(String msg) {
                    LogUtil.e("预取号失败：" + msg);
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_prefetch_number_fail", getProxyActivity()));
                    startEvdelixLoginActivity();
                }
            });
        }

    }

    /**
     * Opens the account login screen with isOperators set to false. It then finishes this activity
     * so it doesn't stay in the stack behind the login screen.
     */
    private void startEvdelixLoginActivity() {
        DLIntent ownerIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginActivity.class);
        ownerIntent.putExtra("isOperators", false);
        DLPluginManager.getInstance(this).startPluginActivity(getProxyActivity(), ownerIntent);
        finish();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    /**
     * Hides the progress dialog before closing, so any exit clears it, including exits from the
     * login callbacks.
     */
    @Override
    public void finish() {
        UiUtil.hideProgressDialog(this);
        super.finish();
    }
}
