/*
 * Adapts UnionSdkInner to the channel interfaces, with one object serving as the channel, user and
 * pay API. init has to come first: it stores the activity that onLoginRsp later passes on, and it
 * installs the single logout callback that both logout paths rely on. login fills in the uid and
 * authorize code; onLoginRsp then supplies the access token that buy puts into each PayInfo, so a
 * purchase made before onLoginRsp carries an empty token. Every result reaches the game as one of
 * the codes below, and SDK messages are wrapped by msg.
 */
package com.evdelix.union.channel;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.union.dl_base.channelapi.ChannelAPI;
import com.evdelix.union.dl_base.channelapi.ChannelUserInfo;
import com.evdelix.union.dl_base.channelapi.IPayAPI;
import com.evdelix.union.dl_base.channelapi.IUserAPI;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道实现：SDK 本身（UnionSdkInner）。账号、支付、退出和生命周期一一转给 SDK，
 * 结果换成 retCode 回调
 */
public class UnionSdkChannel implements ChannelAPI, IUserAPI, IPayAPI {

    /**
     * Result codes handed to IDispatcherCb. They are distinct within each operation but reused
     * across operations: INIT_SUCCESS and LOGIN_SUCCESS are both 0, so a receiver must know which
     * call a code answers.
     */
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL = 1;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 2;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAIL = 11;
    public static final int LOGOUT_SUCCESS = 22;
    public static final int LOGOUT_FAIL = 23;
    public static final int EXIT_GAME = 30;
    public static final int EXIT_CONTINUE = 31;

    /**
     * Only the logged-in flag is used here: login sets it to true, and any successful SDK logout,
     * requested or not, sets it to false.
     */
    private final ChannelUserInfo mUserInfo = new ChannelUserInfo();
    private Activity mActivity;
    /**
     * Only a successful login writes this, so after a logout getUid still returns the last user's
     * id.
     */
    private String mUid = "";
    private String mToken = "";
    /**
     * Written only by onLoginRsp from access_token, and sent with every buy.
     */
    private String mPayToken = "";
    /**
     * Listener from the latest login call; it hears about logouts that no logout() call is waiting
     * for.
     */
    private IAccountActionListener mAccountListener;
    // 主动 logout 时等待 SDK 退出结果的回调；为空时的退出来自 SDK 自己的界面
    private IDispatcherCb mLogoutCb;

    /**
     * Builds the {"msg": message} object sent with failure codes; a null message leaves the key
     * out and gives {}.
     */
    private static JSONObject msg(String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {
        LogUtil.d("UnionSdkChannel init, isDebug=" + isDebug);
        mActivity = activity;
        UnionSdkInner.setPackageName(activity.getPackageName());
        // Registered before UnionSdkInner.init runs, so the logout callback is already in place
        // when init starts.
        UnionSdkInner.setLogoutCallBack(new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                mUserInfo.setIsLogined(false);
                // mLogoutCb is taken and nulled before onFinished is called, so each logout() call
                // gets at most one result, even if onFinished leads to another logout.
                if (mLogoutCb != null) {
                    IDispatcherCb logoutCb = mLogoutCb;
                    mLogoutCb = null;
                    logoutCb.onFinished(LOGOUT_SUCCESS, null);
                } else if (mAccountListener != null) {
                    mAccountListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.d("UnionSdkChannel logout onFailure: " + message);
                // A failure that no call is waiting for is only logged, and the login flag keeps
                // its value.
                if (mLogoutCb != null) {
                    IDispatcherCb logoutCb = mLogoutCb;
                    mLogoutCb = null;
                    logoutCb.onFinished(LOGOUT_FAIL, msg(message));
                }
            }
        });
        // cb receives INIT_SUCCESS with null data, or INIT_FAIL with {"msg": ...}.
        UnionSdkInner.init(activity, UnionSdkInfo.getInstance().getChannelId(), new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                cb.onFinished(INIT_SUCCESS, null);
            }

            @Override
            public void onFailure(String message) {
                cb.onFinished(INIT_FAIL, msg(message));
            }
        });
    }

    @Override
    public IUserAPI getUserAPI() {
        // getUserAPI and getPayAPI both return this object, so the user and pay sides share the
        // uid, the tokens and the login state held here.
        return this;
    }

    @Override
    public IPayAPI getPayAPI() {
        return this;
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        // Maps the SDK's two exit choices to EXIT_GAME and EXIT_CONTINUE; the game decides what
        // each one leads to.
        UnionSdkInner.exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                cb.onFinished(EXIT_GAME, null);
            }

            @Override
            public void onContinueGame() {
                cb.onFinished(EXIT_CONTINUE, null);
            }
        });
    }

    /**
     * 前后台切换由 SDK 自己的广播处理，这里只记日志
     */
    @Override
    public void onApplicationEvent(int event, Object... arguments) {
        LogUtil.d("UnionSdkChannel onApplicationEvent " + event);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity is not passed on, because the SDK call takes only the three result values.
        UnionSdkInner.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getUid() {
        return mUid;
    }

    @Override
    public boolean isLogined() {
        return mUserInfo.isLogined();
    }

    @Override
    public String getToken() {
        return mToken;
    }

    /**
     * rsp 为游戏服务端校验登录后的用户信息 JSON：access_token、union_user_id（缺省用登录时的用户 id）
     */
    @Override
    public boolean onLoginRsp(String rsp) {
        // For {"access_token":"t1"}, the union id falls back to mUid from login and the pay token
        // becomes t1. A body without access_token, or text that is not JSON, throws; the method
        // then returns false and mPayToken keeps its old value.
        try {
            JSONObject json = new JSONObject(rsp);
            UnionUserInfo unionUserInfo = new UnionUserInfo();
            unionUserInfo.setAccess_token(json.getString("access_token"));
            unionUserInfo.setUnion_user_id(json.optString("union_user_id", mUid));
            mPayToken = json.getString("access_token");
            // Uses the activity stored by init, so init must have run before this.
            UnionSdkInner.onLoginRsp(mActivity, unionUserInfo);
            return true;
        } catch (JSONException e) {
            LogUtil.e("UnionSdkChannel onLoginRsp error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener listener) {
        // Each login call replaces the listener stored by the previous one.
        mAccountListener = listener;
        UnionSdkInner.login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // The uid and authorize code are stored for getUid and getToken. The game then
                // receives both; for uid 42 and code abc, that is
                // {"authorize_code":"abc","user_id":"42"}.
                mUid = loginResponse.getUnionUserId();
                mToken = loginResponse.getAuthorizeCode();
                mUserInfo.setIsLogined(true);
                JSONObject data = new JSONObject();
                try {
                    data.put("authorize_code", mToken);
                    data.put("user_id", mUid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(LOGIN_SUCCESS, data);
            }

            @Override
            public void onFailure(String message) {
                // A failed login leaves the uid, the token and the login flag as they were.
                cb.onFinished(LOGIN_FAIL, msg(message));
            }
        });
    }

    /**
     * SDK 的登录界面本身提供各种登录方式，平台参数不再区分
     */
    @Override
    public void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener listener) {
        LogUtil.d("UnionSdkChannel login, loginPlatform=" + loginPlatform);
        // loginPlatform is only logged; every platform leads to the same SDK login.
        login(activity, cb, listener);
    }

    @Override
    public ChannelUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * 结果经 init 时设置的退出回调到达
     */
    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // Stored before the SDK call, so the result, which arrives through the logout callback set
        // in init, finds it. A second logout made before the first result arrives replaces it, so
        // only the latest cb receives that result.
        mLogoutCb = cb;
        UnionSdkInner.logout(activity, null);
    }

    /**
     * SDK 只在自己的用户中心里切换账号（经退出回调通知），不提供给游戏主动调用
     */
    @Override
    public boolean isSupportSwitchAccount() {
        return false;
    }

    @Override
    public void switchAccount(Activity activity, IDispatcherCb cb) {
        // Does nothing and never calls cb, consistent with isSupportSwitchAccount returning false.
        LogUtil.d("UnionSdkChannel switchAccount not supported");
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject userData) {
        UnionSdkInner.uploadUserData(activity, userData);
    }

    @Override
    public void onCreate(Activity activity) {
        // The SDK's onCreate receives null in place of saved state.
        UnionSdkInner.onCreate(activity, null);
    }

    @Override
    public void onStart(Activity activity) {
        UnionSdkInner.onStart(activity);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        // cb is not called here.
        UnionSdkInner.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UnionSdkInner.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionSdkInner.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionSdkInner.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionSdkInner.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The intent is only logged; it is not forwarded to the SDK.
        LogUtil.d("UnionSdkChannel onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
        // Focus changes go to the UnionSDK instance rather than to UnionSdkInner.
        UnionSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        UnionSdkInner.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public String getPayToken() {
        return mPayToken;
    }

    @Override
    public void buy(Activity activity, String orderSn, String roleUid, String roleName, String roleLevel,
                    String serverId, String serverName, String productName, String productId, String payInfo,
                    int productCount, int realPayMoney, String callbackUrl, String extraData, final IDispatcherCb cb) {
        // Copies the channel's order fields into one PayInfo. realPayMoney goes in as total_charge
        // without conversion, and payInfo becomes product_desc. roleLevel and serverName are not
        // set on it.
        PayInfo info = new PayInfo();
        info.setOut_trade_no(orderSn);
        info.setTotal_charge(realPayMoney);
        // This is the token from the last successful onLoginRsp, or "" if there has been none.
        info.setAccess_token(mPayToken);
        info.setAsync_callback_url(callbackUrl);
        info.setProduct_id(productId);
        info.setProduct_name(productName);
        info.setProduct_amount(productCount);
        info.setProduct_desc(payInfo);
        info.setRole_id(roleUid);
        info.setRole_name(roleName);
        info.setServer_id(serverId);
        info.setExtend(extraData);
        UnionSdkInner.pay(activity, info, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Success carries null data; failure carries {"msg": ...} built by msg.
                cb.onFinished(PAY_SUCCESS, null);
            }

            @Override
            public void onFailure(String message) {
                cb.onFinished(PAY_FAIL, msg(message));
            }
        });
    }
}
