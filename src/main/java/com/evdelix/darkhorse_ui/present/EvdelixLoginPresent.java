/*
 * Drives the account, tourist, SMS, one-click operator and third-party login flows for the plugin
 * login screens. Each flow sends its credentials through NewAccountManager. On success it sets the
 * current account and auto-login token, reports the response to UnionSDK.sLoginInnerCallback, and
 * broadcasts a login-success intent through loginSucc. Account and tourist logins share login()
 * and the loginResponseUnionCallBack field, which may also finish the proxy activity; the SMS,
 * operator and third-party flows carry their own inline callbacks. Each entry point sets
 * mCurLoginType before its server call, and the callbacks read it to label the saved account,
 * while the static lastLoginType is shared by all instances and persisted by loginSucc.
 */
package com.evdelix.darkhorse_ui.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.core.UnionApplication;
import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.AppUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.core.view.CustomToast;
import com.evdelix.darkhorse_ui.activity.EvdelixLoginActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixLoginPhoneActivity;
import com.evdelix.darkhorse_ui.activity.HostProxyActivity;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.plugin_common_classes.GameUserBean;
import com.operators.util.OperatorsContext;
import com.operators.util.OperatorsLoginUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class EvdelixLoginPresent {

    /**
     * The TYPE_LOGIN_* codes are the values held in mCurLoginType and lastLoginType, and
     * getLoginTypeStr turns them into display labels.
     */
    public static final String LAST_LOGIN_TYPE = "lastLoginType";
    public static final int TYPE_LOGIN_PHONE = 0;
    public static final int TYPE_LOGIN_TOURIST = 1;
    public static final int TYPE_LOGIN_NORMAL = 2;
    public static final int TYPE_LOGIN_QQ = 3;
    public static final int TYPE_LOGIN_WECHAT = 4;
    public static final int TYPE_LOGIN_OPERATORS = 5;
    public static final int TYPE_DELETE = 3;
    /**
     * onActivityResult recognises these two request codes, and either one makes it deliver the
     * saved login result again.
     */
    private static final int SET_PASSWORD_REQUEST_CODE = 0x7FFFFFFD;
    private static final int BIND_PHONE_REQUEST_CODE = 0x7FFFFFFE;

    /**
     * Stays -1 until an entry point runs; getLoginTypeStr maps -1 to the default account-login
     * label.
     */
    private int mCurLoginType = -1;
    /**
     * When true, handlerLoginSuc finishes mProxyActivity after a successful account or tourist
     * login; it is changed through setFinishOnLoginSucc.
     */
    private boolean finishOnLoginSucc = true;
    /**
     * Set only on success in loginResponseUnionCallBack; handlerLoginSuc does nothing while it is
     * null.
     */
    private LoginResponse mResultResponse;
    /**
     * Null when the two-argument constructor is used; it is notified only when the shared login
     * callback fails.
     */
    private UnionCallBack mCallBackWithTourist;
    /**
     * The hosting screen, used only to check whether it is an EvdelixLoginActivity and to finish
     * it on operator error code 120027; mProxyActivity supplies the context for dialogs, toasts,
     * storage and launches.
     */
    private final Activity activity;
    private final Activity mProxyActivity;
    private String mAccount;
    /**
     * Per-instance manager used by login() and toRegisterByVerifyCode; every other server call
     * goes through static NewAccountManager methods.
     */
    private NewAccountManager mAccountManager = new NewAccountManager();

    /**
     * 上一次的登录类型
     */
    public static int lastLoginType = TYPE_LOGIN_PHONE;

    public EvdelixLoginPresent(Activity proxyActivity, Activity activity) {
        this.mProxyActivity = proxyActivity;
        this.activity = activity;
    }

    public EvdelixLoginPresent(Activity proxyActivity, Activity activity, UnionCallBack callBack) {
        this.mProxyActivity = proxyActivity;
        this.activity = activity;
        this.mCallBackWithTourist = callBack;
    }

    /**
     * normal     login
     *
     * @param userName
     * @param pwd
     */
    public void loginNormal(String userName, String pwd, int LoginType, String pageTag) {

        // Both type fields are set before login(), so the saved label and the persisted type both
        // read as account login; the LoginType argument is ignored and TYPE_LOGIN_NORMAL is passed
        // instead.
        lastLoginType = TYPE_LOGIN_NORMAL;
        mCurLoginType = TYPE_LOGIN_NORMAL;
        this.mAccount = userName;

        LogUtil.d("是否游客1：" + mCurLoginType);
        login(userName, pwd, mCurLoginType, pageTag);
    }

    public void loginOperators(String YDToken, String WOToken, int one_click_type) {
        // mCurLoginType is set to TYPE_LOGIN_PHONE here, so the saved account carries the phone
        // label, while lastLoginType becomes TYPE_LOGIN_OPERATORS only on success.
        mCurLoginType = TYPE_LOGIN_PHONE;
        LoginManager.getInstance().setActivity(mProxyActivity);
        NewAccountManager.operatorsLogin(YDToken, WOToken, one_click_type, new UnionCallBackWithCode<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                // New users trigger the activity-gift check on the returned game user list and an
                // "operator_login" registration event.
                if (result.isNewUser()) {
                    NewAccountManager.checkActGift(SdkInfo.getInstance().getAppId(), result.getGameUserList());
                    AnalysisManager.newInstance().register("operator_login");
                }
                // Runs only when the operator type is 1 and an original application was saved; it
                // reaches ActivityThread through reflection, and any exception is printed and
                // ignored, so the login still completes.
                if (OperatorsLoginUtil.getOperatorType(mProxyActivity) == 1 && OperatorsContext.originalApplication != null) {
                    //将 OperatorsContext 保存的原始 application 对象写回 ActivityThread 的 mInitialApplication，
                    // OperatorsContext是一层代理，这里换成主app的上下文
                    try {
                        Method currentActivityThreadMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread");
                        currentActivityThreadMethod.setAccessible(true);
                        Object currentActivityThread = currentActivityThreadMethod.invoke(null);

                        Field mInitialApplicationField = Class.forName("android.app.ActivityThread").getDeclaredField("mInitialApplication");
                        mInitialApplicationField.setAccessible(true);

                        mInitialApplicationField.set(currentActivityThread, OperatorsContext.originalApplication);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The display name is the key for the current account, the token, the saved
                // account and the database row.
                String account = result.getUserShowName();
                UiUtil.hideProgressDialog(null);
                NewAccountManager.setCurrentAccount(mProxyActivity, account);
                NewAccountManager.addAutoLoginToken(mProxyActivity, account, result.getAutoLoginToken());
                LoginManager.saveAccount(mProxyActivity, account, "", result.getAutoLoginToken(), getLoginTypeStr(mCurLoginType), mCurLoginType);
                UserDao.getInstance(mProxyActivity).updateUserInfo(account, result.getUnionUserId(), AppUtil.getAppName(mProxyActivity));
                UnionSDK.sLoginInnerCallback.onSuccess(result);
                // Assigned before loginSucc so that the persisted last type is operator login.
                lastLoginType = TYPE_LOGIN_OPERATORS;
                loginSucc(mProxyActivity);
                CustomToast.getInstance().showToast(mProxyActivity, result.getUserShowName(), true, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String msg, int code) {
                UiUtil.hideProgressDialog(null);
                UiUtil.showLongToast(mProxyActivity, msg);
                // Only code 120027 closes the hosting activity and restarts login through reLogin;
                // for other codes the user only sees the message.
                if (code == 120027) {
                    activity.finish();
                    UnionSDK.getInstance().reLogin();
                }
            }
        });
    }


    /**
     * passwd must be non-null because isEmpty is called on it; an empty value shows the
     * expired-session toast and sends no request.
     */
    private void login(String userName, String passwd, int loginType, String pageTag) {
        if (passwd.isEmpty()) {
            UiUtil.showShortToast(mProxyActivity, "登录状态已过期，请重新登录");
        } else {
            String autoToken = "";
            String isFristIn;
            // LoginManager decides first-in status, and the answer is stored as the UserInfo TRUE
            // or FALSE flag string.
            if (isFirstIn(mProxyActivity)) {
                isFristIn = UserInfo.TRUE;
            } else {
                isFristIn = UserInfo.FALSE;
            }

            UserInfo account = new UserInfo();
            account.setUserAccount(userName);
            account.setPassword(passwd);
            account.setIsFirstIn(isFristIn);
            account.setIsAuto(UserInfo.FALSE);
            // The fixed dot string asks for stored credentials: the saved token and password
            // replace the typed value, and isAuto becomes TRUE only when a token exists and no
            // password is stored.
            if (passwd.equals("······")) {
                autoToken = UserDao.getInstance(mProxyActivity).findToken(userName);
                String password = UserDao.getInstance(mProxyActivity).findPassword(userName);
                account.setPassword(password);
                if (!TextUtils.isEmpty(autoToken) && TextUtils.isEmpty(password)) {
                    account.setIsAuto(UserInfo.TRUE);
                }
            }

            // Trace: dot string with token "t1" and no stored password gives isAuto TRUE and the
            // request goes on; dot string with neither token nor password shows an error toast,
            // hides the dialog and returns; a typed password never stops here.
            if (TextUtils.isEmpty(account.getPassword()) && TextUtils.equals(passwd, "······") && TextUtils.isEmpty(autoToken)) {
                UiUtil.showShortToast(mProxyActivity, "账号或者密码错误");
                UiUtil.hideProgressDialog(mProxyActivity);
                return;
            }
            // autoToken stays "" whenever a real password was typed.
            account.setAutoToken(autoToken);

            account.setPageTag(pageTag);
            LogUtil.d("mActivity = " + mProxyActivity);
            // The result arrives in loginResponseUnionCallBack, which relies on mCurLoginType
            // already being set.
            mAccountManager.login(mProxyActivity, account, loginType, loginResponseUnionCallBack, true);
        }
    }

    /**
     * 游客登录
     */
    public void loginTourist(final UnionCallBack touristCallback) {

        lastLoginType = TYPE_LOGIN_TOURIST;         //模式变化，保存缓存时需要此变量
        mCurLoginType = TYPE_LOGIN_TOURIST;

        // The tourist flag on UnionSDK is set before any request and is not cleared on failure.
        UnionSDK.getInstance().isTourist = true;
        UiUtil.showProgressDialog(mProxyActivity);
        // A stored tourist account is reused directly; otherwise the server supplies new
        // credentials, which are registered and then logged in.
        UserInfo touristAccount = UserDao.getInstance(mProxyActivity).getTouristAccount();
        if (touristAccount == null) {
            NewAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {       // 获取游客注册用的账号密码
                @Override
                public void onSuccess(final UserInfo userInfo) {
                    if (userInfo != null) {
                        NewAccountManager.register(userInfo.getUserAccount(), userInfo.getPassword(), UserInfo.TRUE, UserInfo.TRUE, new UnionCallBack<List<GameUserBean>>() {
                            @Override
                            public void onSuccess(List<GameUserBean> result) {
                                NewAccountManager.checkActGift(SdkInfo.getInstance().getAppId(), result);
                                UiUtil.hideProgressDialog(mProxyActivity);
                                AnalysisManager.newInstance().register("fast_register");
                                AccountVerifyManager.saveRegisterTimes(mProxyActivity, userInfo.getUserAccount());
                                mAccount = userInfo.getUserAccount();
                                // Logs in with the same server-supplied credentials through
                                // login(), so the outcome reaches loginResponseUnionCallBack and
                                // mCallBackWithTourist, not touristCallback.
                                login(userInfo.getUserAccount(), userInfo.getPassword(), TYPE_LOGIN_TOURIST, UserInfo.IS_FROM_PAGE_REGISTER);
                                UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "register");
                            }

                            @Override
                            public void onFailure(String message) {
                                UiUtil.hideProgressDialog(mProxyActivity);
                                UiUtil.showShortToast(mProxyActivity, message);
                                // touristCallback may be null; it hears only about registration
                                // failures.
                                if (touristCallback != null) {
                                    touristCallback.onFailure(message);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String message) {
                    UiUtil.hideProgressDialog(mProxyActivity);
                    UiUtil.showShortToast(mProxyActivity, message);
                    if (touristCallback != null) {
                        touristCallback.onFailure(message);
                    }
                }
            });
        } else {
            mAccount = touristAccount.getUserAccount();
            // A reused tourist account goes through the same login() path as a fresh registration,
            // including the empty-password check.
            login(touristAccount.getUserAccount(), touristAccount.getPassword(), TYPE_LOGIN_TOURIST, UserInfo.IS_FROM_PAGE_REGISTER);
        }
    }


    /**
     * A field initializer runs before any constructor body, so this callback exists before any
     * entry point can call login().
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            UserDao dao = UserDao.getInstance(mProxyActivity);
            // Stores the type label and code from mCurLoginType against the account name the
            // server returned.
            dao.updateExtra(loginResponse.getUnionUserAccount(), getLoginTypeStr(mCurLoginType), mCurLoginType, SdkInfo.getInstance().getAppId());
            NewAccountManager.setCurrentAccount(mProxyActivity, loginResponse.getUnionUserAccount());
            NewAccountManager.addAutoLoginToken(mProxyActivity, loginResponse.getUnionUserAccount(), loginResponse.getAutoLoginToken());
            // HostProxyActivity is entered with the display name before handlerLoginSuc may finish
            // the proxy activity.
            HostProxyActivity.enter(mProxyActivity, loginResponse.getUserShowName(), 1);
            UserDao.getInstance(mProxyActivity).updateUserInfo(loginResponse.getUnionUserAccount(), loginResponse.getUnionUserId(), AppUtil.getAppName(mProxyActivity));
            UiUtil.hideProgressDialog(mProxyActivity);
            // Kept so that handlerLoginSuc, and any later onActivityResult with a matching request
            // code, can deliver it.
            mResultResponse = loginResponse;
            loginSucc(mProxyActivity);
            // Reports to sLoginInnerCallback and finishes the proxy activity when
            // finishOnLoginSucc is true.
            handlerLoginSuc(true);
        }

        @Override
        public void onFailure(String message) {
            // Order on failure: SDK callback, hide dialog, toast, possible relaunch of the login
            // screen in handleLoginFail, and finally the constructor-supplied callback.
            UnionSDK.sLoginInnerCallback.onFailure(message);
            UiUtil.hideProgressDialog(mProxyActivity);
            UiUtil.showShortToast(mProxyActivity, "登录失败:" + message);
            handleLoginFail(message);
            if (mCallBackWithTourist != null) {
                mCallBackWithTourist.onFailure(message);
            }
        }
    };

    /**
     * 手机号登录
     *
     * @param phoneNum   手机号
     * @param verifyCode 验证码
     */
    public void loginSms(String phoneNum, String verifyCode, int LoginType, String pageTag) {
        // The analytics event fires when the request is made, before the server answers.
        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "request_auth_login_sms");
        String isFristIn;
        // Only mCurLoginType changes; lastLoginType keeps its current value, and loginSucc later
        // persists that value.
        mCurLoginType = TYPE_LOGIN_PHONE;
        String autoToken = "";
        mAccount = phoneNum;
        if (isFirstIn(mProxyActivity)) {
            isFristIn = UserInfo.TRUE;
        } else {
            isFristIn = UserInfo.FALSE;
        }
        UserInfo account = new UserInfo();
        account.setUserAccount(phoneNum);
        account.setPassword(verifyCode);
        account.setIsFirstIn(isFristIn);
        account.setIsAuto(UserInfo.FALSE);
        if (verifyCode.equals("······")) {
            autoToken = UserDao.getInstance(mProxyActivity).findToken(phoneNum);
            String password = UserDao.getInstance(mProxyActivity).findPassword(phoneNum);
            account.setPassword(password);
            if (!TextUtils.isEmpty(autoToken) && TextUtils.isEmpty(password)) {
                account.setIsAuto(UserInfo.TRUE);
            }
        }
        account.setAutoToken(autoToken);
        account.setPageTag(pageTag);

        // Only the phone number, the raw verification code and the first-in flag are sent.
        toRegisterByVerifyCode(phoneNum, verifyCode, isFristIn);

    }

    /**
     * The phone number, not the display name, is the key for the current account, token, saved
     * account and database row.
     */
    private void toRegisterByVerifyCode(final String phone, String verifyCode, String isFristIn) {
        LoginManager.getInstance().setActivity(mProxyActivity);
        mAccountManager.loginByTelAndVerifyCode(phone, verifyCode, isFristIn, new UnionCallBackWithCode<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse result) {
                UiUtil.hideProgressDialog(mProxyActivity);
                NewAccountManager.setCurrentAccount(mProxyActivity, phone);
                NewAccountManager.addAutoLoginToken(mProxyActivity, phone, result.getAutoLoginToken());
                LoginManager.saveAccount(mProxyActivity, phone, "", result.getAutoLoginToken(), getLoginTypeStr(mCurLoginType), mCurLoginType);
                UserDao.getInstance(mProxyActivity).updateUserInfo(phone, result.getUnionUserId(), AppUtil.getAppName(mProxyActivity));
                UnionSDK.sLoginInnerCallback.onSuccess(result);
                loginSucc(mProxyActivity);
                CustomToast.getInstance().showToast(mProxyActivity, result.getUserShowName(), true, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String message, int code) {
                UiUtil.hideProgressDialog(mProxyActivity);
                // On failure the message is posted through the UI-thread toast helper; no login
                // screen is relaunched and the code is ignored.
                UiUtil.showShortToastOnUiThread(mProxyActivity, message);
            }
        });
    }


    /*
     *登录失败显示登录界面
     */
    private void handleLoginFail(String message) {
        // message must be non-null. A network error does not relaunch the login UI, and other
        // failures relaunch it only when the host is EvdelixLoginActivity.
        if (!message.equals("网络错误～")) {
            if (activity instanceof EvdelixLoginActivity) {
                commonLoginFail(mProxyActivity);
            }
        }
    }

    /**
     * 登录成功后保存登录类型并发送登录成功广播
     *
     * @param activity Activity
     */
    public static void loginSucc(Activity activity) {

        // The static lastLoginType is persisted before the broadcast goes out, so receivers see
        // the type already saved.
        NewAccountManager.setLastLoginType(activity, lastLoginType);

        // Receivers filter on this action string and read "login_succ" from the "msg" extra.
        Intent intent = new Intent("com.evdelix.sdk.login");
        intent.putExtra("msg", "login_succ");
        activity.sendBroadcast(intent);
    }

    /**
     * 获取登录类型对应的显示名称
     *
     * @param type 登录类型，常量在DalanLoginPresent里面
     */
    private String getLoginTypeStr(int type) {
        // Example: 3 gives the QQ label and 5 the operator label, while -1 or any unknown code
        // falls to default and gets the same label as TYPE_LOGIN_NORMAL.
        String loginTypeStr = "";
        switch (type) {
            case TYPE_LOGIN_PHONE:
                loginTypeStr = "手机登录";
                break;
            case TYPE_LOGIN_NORMAL:
                loginTypeStr = "帐号登录";
                break;
            case TYPE_LOGIN_QQ:
                loginTypeStr = "QQ登录";
                break;
            case TYPE_LOGIN_WECHAT:
                loginTypeStr = "微信登录";
                break;
            case TYPE_LOGIN_TOURIST:
                loginTypeStr = "游客登录";
                break;
            case TYPE_LOGIN_OPERATORS:
                loginTypeStr = "运营商登录";
                break;
            default:
                loginTypeStr = "帐号登录";
                break;
        }
        return loginTypeStr;
    }

    /**
     * 登录成功之后回调给调用账号登录的开发者
     */
    private void handlerLoginSuc(boolean showLoginView) {

        // Does nothing until a result is stored, so an activity result that arrives before a
        // successful login is ignored.
        if (mResultResponse != null) {
            if (UnionSDK.sLoginInnerCallback != null) {
                UnionSDK.sLoginInnerCallback.onSuccess(mResultResponse);
            }
            if (finishOnLoginSucc) {
                // Finishes the proxy activity, not the hosting activity.
                mProxyActivity.finish();//登录成功之后finish这个界面
            }
        }
    }

    /**
     * 绑定手机或设置密码页面返回后，把保存的登录结果回调给开发者
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read; each matching return delivers the stored response
        // again.
        if (requestCode == BIND_PHONE_REQUEST_CODE || requestCode == SET_PASSWORD_REQUEST_CODE) {
            handlerLoginSuc(true);
        }
    }

    public static boolean isFirstIn(Context context) {
        return LoginManager.isFirstIn(context);
    }

    public boolean isFinishOnLoginSucc() {
        return finishOnLoginSucc;
    }

    /**
     * 登录成功后是否finish插件
     *
     * @param finishOnLoginSucc if true 登录成功后回调后finish插件
     */
    public void setFinishOnLoginSucc(boolean finishOnLoginSucc) {
        this.finishOnLoginSucc = finishOnLoginSucc;
    }

    /**
     * 启动手机号登录失败后启动的界面
     */
    public static void loginPhoneFail(Activity activity, String mPkgName, String account) {
        // Starts EvdelixLoginPhoneActivity from the caller-supplied plugin package through
        // DLPluginManager, passing the account as the "account" extra.
        DLIntent dlIntent = new DLIntent(mPkgName, EvdelixLoginPhoneActivity.class);
        dlIntent.putExtra("account", account);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, dlIntent);
    }

    /**
     * 显示登录UI界面
     */
    public static void commonLoginFail(Activity activity) {
        // The package comes from UnionSDK.getPluginPackageName(), so this always reopens the SDK
        // plugin's EvdelixLoginActivity.
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginActivity.class);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
    }



 /*
     * 第三方登陆
     * type 3是QQ，4是微信
     */

    public void thirdLogin(final int type, String code) {
        // Example: type 4 puts code in code1 with LoginType "1"; type 3 puts it in code2 with "2";
        // any other type sends both empty with LoginType "".
        String code1 = "";
        String code2 = "";
        // The raw type is stored unchecked, so it also selects the label in getLoginTypeStr.
        mCurLoginType = type;
        String LoginType = "";
        if (4 == type) {   //微信
            code1 = code;
            LoginType = "1";
        }
        if (3 == type) {
            code2 = code;
            LoginType = "2";
        }
        NewAccountManager.thirdAuthorize(code1, code2, LoginType, new UnionCallBackWithCode<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                // Reports success first, then sets the "is_login" preference, clears the
                // exit-login status and keys the current account and token by display name.
                UnionSDK.sLoginInnerCallback.onSuccess(result);
                PreferenceUtil.putBoolean(mProxyActivity.getApplicationContext(), "is_login", true);
                LoginManager.setExitLoginStatus(UnionApplication.getContext(), false);
                NewAccountManager.setCurrentAccount(mProxyActivity, result.getUserShowName());
                NewAccountManager.addAutoLoginToken(mProxyActivity, result.getUserShowName(), result.getAutoLoginToken());
                // Set before loginSucc so the persisted last type is the third-party type passed
                // in.
                lastLoginType = type;
                CustomToast.getInstance().showToast(mProxyActivity, result.getUserShowName(), true, Toast.LENGTH_SHORT);
                loginSucc(mProxyActivity);
                if (result.isNewUser()) {
                    NewAccountManager.checkActGift(SdkInfo.getInstance().getAppId(), result.getGameUserList());
                    AnalysisManager.newInstance().register("third_login");
                }
            }

            @Override
            public void onFailure(String reason, int errorCode) {
                // Failure only shows the reason; errorCode is ignored and no login screen is
                // relaunched.
                UiUtil.showLongToast(mProxyActivity, reason);
            }
        });
    }
}
