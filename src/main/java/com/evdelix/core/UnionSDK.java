/*
 * Acts as the process-wide singleton through which a game host initializes the SDK, logs in and
 * out, pays, exits, uploads role data and forwards activity lifecycle events. Most API calls first
 * wrap the caller's UnionCallBack in an inner callback kept in a static field, then check for null
 * arguments, then hand the work to one shared LogicAction. Lifecycle methods fan out to
 * ObserverManager events, broadcasts, analytics, the user-center float window and SocketManager.
 * setLogoutCallBack must run before init, and login also needs sIsPermissionRequested to be true.
 * onLoginRspMainUi stores the user, sets mSecondLoginSuc and starts the socket; pay and
 * uploadUserData read that stored user.
 */
package com.evdelix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.evdelix.core.action.LogicAction;
import com.evdelix.core.api.SdkApi;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.adapter.UserCenterAdapter;
import com.evdelix.core.client.UserCenterChromeClient;
import com.evdelix.core.common.PluginBroadcastManager;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.analysis.OurAnalysisManager;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.DlGameInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.SdkSwitchEntity;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.httpServer.AddictionManager;
import com.evdelix.core.httpServer.NewAccountHttpHelper;
import com.evdelix.core.httpServer.SharehttpHelper;
import com.evdelix.core.httpServer.SwitchDomainHelper;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.IActivityLifecycle;
import com.evdelix.core.interfaces.IUnionSdk;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.manager.ShakePhoneManager;
import com.evdelix.core.manager.SocketManager;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.server.pay.OrderReQueryManager;
import com.evdelix.core.server.pay.PayManager;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PermissionUtils;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.TimeUtil;
import com.evdelix.core.view.CustomToast;
import com.evdelix.dynamicload.DLBasePluginActivity;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the lifecycle hooks and the public SDK interface, so one object receives host
 * activity callbacks and game API calls; state lives on the single instance plus the static
 * callback fields.
 */
public class UnionSDK implements IActivityLifecycle, IUnionSdk {
    /**
     * Set by init and set back to null by onDestroy; reLogin, cacheRoleInfo, clearRoleInfo and
     * several network callbacks read it, so before init or after onDestroy they see null.
     */
    public Context mContext;

    /**
     * Created lazily by getInstance.
     */
    private static UnionSDK sInstance;
    /**
     * Assigned in init; onActivityResult forwards every result to it.
     */
    private UserCenterChromeClient userCenterChromeClient;

    /**
     * Created once in the constructor and shared by init, login, logout, pay, exit and
     * openMiniGame, so its state spans all of these calls.
     */
    private LogicAction mLogicAction;

    /**
     * Replaced on every init, which first destroys any previous one, and destroyed and nulled in
     * onDestroy.
     */
    private PluginBroadcastManager mPluginBroadcastManager;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private UnionSDK() {
        mLogicAction = new LogicAction();
    }

    //用于内部回调
    public static LogicAction.LogoutInnerCallback sLogoutInnerCallback = null;
    /**
     * Replaced on every exit call.
     */
    public static LogicAction.ExitInnerCallback sExitInnerCallback = null;
    /**
     * Replaced on every pay call before the argument checks, so only the newest pay request's
     * callback is reachable.
     */
    public static PayManager.PayInnerCallback sPayInnerCallback = null;
    /**
     * Replaced on every login call and reused by reLogin and by the notice-result path in
     * onActivityResult, so a login retried from there reports to the last caller of login.
     */
    public static LoginManager.LoginInnerCallback sLoginInnerCallback = null;
    public static UnionCallBack sRegisterCallBack = null;

    //插件包名
    public static String sPackageName = "";

    //是否进行了鉴权操作
    public static boolean sIsPermissionRequested = false;
    /** 登录接口版本，InvokeUi 据此选择登录流程 */
    public static SdkApi sdkApi = SdkApi.ApiNew;

    /**
     * Builds the instance on first use and returns the same object on every later call.
     */
    public static UnionSDK getInstance() {
        if (null == sInstance) {
            sInstance = new UnionSDK();
        }

        return sInstance;
    }

    /**
     * Only posts event code 501 with the activity; no SDK state changes here.
     */
    public void onCreate(Activity context, Bundle savedInstanceState) {
        LogUtil.d(" onCreate");
        ObserverManager.getInstance().notifyObservers(new EventMessage(501, context));
    }

    /**
     * Undoes what onResume sets up: it hides the float window that onResume shows and sends the
     * onPause broadcast that pairs with the onResume one.
     */
    public void onPause(Activity context) {
        LogUtil.d("UnionSDK onPause");

        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.hideFloatWindow();
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage(502, context));
        context.sendBroadcast(new Intent().setAction("com.evdelix.onPause"));
        AnalysisManager.newInstance().onPause(context);

        CustomToast.getInstance().cancelToast();
        SocketManager.getInstance().onPause();
    }

    public void onStart(Activity activity) {
        LogUtil.d("UnionSDK onStart");
    }

    /**
     * showFloatWindow does nothing until init has built the user-center adapter, so the float
     * window cannot appear before init.
     */
    public void onResume(Activity context) {
        LogUtil.d("UnionSDK onResume");
        showFloatWindow(context);
        ObserverManager.getInstance().notifyObservers(new EventMessage(503, context));
        context.sendBroadcast(new Intent().setAction("com.evdelix.onResume"));
        AnalysisManager.newInstance().onResume(context);
        // Differs from the onStop call only in its second argument: true here, false there.
        AddictionManager.getInstance().requestIndulge(false, true);

        SocketManager.getInstance().onResume();
    }

    public void onStop(Activity context) {
        LogUtil.d("UnionSDK onStop");
        context.sendBroadcast(new Intent().setAction("com.evdelix.onStop"));
        AddictionManager.getInstance().requestIndulge(false, false);
    }

    /**
     * Drops the logout callback, so a later init without a new setLogoutCallBack call takes init's
     * failure report path; it also stores is_login as false.
     */
    public void onDestroy(Activity context) {
        LogUtil.d("UnionSDK onDestroy");
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
        sLogoutInnerCallback = null;
        mContext = null;
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.release();
        }
        DeviceInfo.getInstance().onDestroy(context);
        CustomToast.getInstance().release();
        SocketManager.getInstance().releaseSocket();

        // Expects init to have created the broadcast manager; the field is nulled afterwards, and
        // the next init builds a new one.
        mPluginBroadcastManager.onDestroy();
        mPluginBroadcastManager = null;
    }

    public void onRestart(Activity context) {
        LogUtil.d("UnionSDK onRestart");
    }

    /**
     * The adapter sees each result first. A NOTICE_REQUEST_CODE result then restarts login with
     * mContext and the last stored login callback. The chrome client receives every result last.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionSDK onActivityResult");
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == LogicAction.NOTICE_REQUEST_CODE) {
            mLogicAction.login(mContext, sLoginInnerCallback);
        }

        userCenterChromeClient.onActivityResult(requestCode, resultCode, data);

    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void init(Context context, UnionCallBack unionCallBack) {
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_load_plugin_success", context));
        // Repeated init calls keep only one registered broadcast manager.
        if (mPluginBroadcastManager != null) {
            mPluginBroadcastManager.onDestroy();
        }
        mPluginBroadcastManager = new PluginBroadcastManager(context);
        mPluginBroadcastManager.register();

        mPluginManager = DLPluginManager.getInstance(context);
        mContext = context;
        LogUtil.d("UnionSDK init");
        // The wrapper is built before the null check, so a null callback throws instead of being
        // reported.
        LogicAction.InitInnerCallback initInnerCallback = new LogicAction.InitInnerCallback(unionCallBack, context);
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK init fail,UnionCallBack can not be null");
        }
        // A null context is reported through the wrapper, and all setup below is skipped.
        if (context == null) {
            String msg = "UnionSDK init fail,context can not be null";
            LogUtil.e(msg);
            initInnerCallback.onFailure(msg);
        } else {
            if (sLogoutInnerCallback == null) {
                String msg = "UnionSDK init fail,請把setLogoutCallBack放在init接口前調用";
                LogUtil.e(msg);
                initInnerCallback.onFailure(msg);
            }
            // Later setup steps use the host's proxy activity, while mContext still holds the
            // object that was passed in, so UmengAnalysisManager and SwitchDomainHelper below get
            // that original object.
            if (context instanceof DLBasePluginActivity) {
                context = ((DLBasePluginActivity) context).getProxyActivity();
            }
            initAnalysisConfig(context.getApplicationContext());

            // After LogicAction.init, each following step starts its own work: operator config,
            // the mini-game URL prefetch with no callback, the user-center adapter and chrome
            // client, a re-query of cached orders, and the feedback switch request.
            mLogicAction.init(context, initInnerCallback);
            requestOperatorsConfig();
            requestMiniGame(null);
            mUserCenterAdpater = new UserCenterAdapter(context);
            userCenterChromeClient = UserCenterChromeClient.getInstance(context);
            OrderReQueryManager.reQueryCacheOrder(context);
            requestPgyShakeWitch();

            UmengAnalysisManager.newInstance().onEvent(mContext, "status_start_app");
            SwitchDomainHelper.getInstance().requestMultipleUrl(mContext);
            ShakePhoneManager.share().initManager(context);
            OurAnalysisManager.uploadDeviceAppInfo(context, "", "");
        }
    }

    /**
     * Posts the host SDK version and passes the response body to OperatorsConfig.build. A network
     * failure only prints the stack trace and does not retry.
     */
    private void requestOperatorsConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("host_sdk_ver", SdkInfo.getInstance().getHostSdkVersion());
        BHttpUtil.getInstance().post("https://member.sdk-host.example/v2/api/getOneClickConfig", map, new BCallback() {

            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String content) {
                // In debug mode a non-empty local config replaces the server content, and
                // observers are told that the local copy was used.
                if (SdkInfo.getInstance().getOpenDebugMode()) {
                    String localContent = SdkInfo.getInstance().readLocalOperatorsConfig();
                    if (!TextUtils.isEmpty(localContent)) {
                        content = localContent;
                        LogUtil.d("OperatorsConfig：local");
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_local_operators_config", UnionSDK.this.getContext()));
                    }
                }
                LogUtil.d("OperatorsConfig：" + content);

                try {
                    // The class is loaded by name and build is called as a static method (null
                    // target). If the class is not in the APK, the exception is caught and
                    // printed, and no config is built.
                    Class clazz = Class.forName("com.operators.util.OperatorsConfig");
                    Method method = clazz.getDeclaredMethod("build", String.class);
                    method.setAccessible(true);
                    method.invoke(null, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the game_url from the latest ret == 1 response, even when that value is empty; it
     * stays null until such a response arrives.
     */
    public String miniGameUrl;

    /**
     * init calls this with a null callback only to prefetch miniGameUrl. ret == 1 with an empty
     * game_url counts as failure. Malformed JSON prints the stack trace and reports failure to
     * the callback, if any.
     */
    public void requestMiniGame(final UnionCallBack<String> unionCallBack) {
        BHttpUtil.getInstance().post("https://game.sdk-host.example/v1/game/sdk/getGameUrl", null, new BCallback() {
            @Override
            public void onResponse(String content) {
                Log.e("dev_tag", "requestMiniGame==>" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only ret 1 counts as success; any other value sends the server's msg field
                    // to the callback.
                    if (jsonObject.optInt("ret") == 1) {
                        miniGameUrl = jsonObject.optJSONObject("content").optString("game_url");
                        // With a null callback an empty URL falls to the else branch, which then
                        // does nothing, so init's prefetch just stores the value.
                        if (TextUtils.isEmpty(miniGameUrl) && unionCallBack != null) {
                            unionCallBack.onFailure("该功能暂未开放");
                        } else {
                            if (unionCallBack != null) {
                                unionCallBack.onSuccess(miniGameUrl);
                            }
                        }
                    } else {
                        if (unionCallBack != null) {
                            unionCallBack.onFailure(jsonObject.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (unionCallBack != null) {
                        unionCallBack.onFailure("服务器异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure leaves miniGameUrl as it was.
                if (unionCallBack != null) {
                    unionCallBack.onFailure("服务器异常");
                }
            }
        });
    }

    /**
     * True only between onLoginRspMainUi and logout, onInnerRelease or setSecondLoginSuc(false);
     * the foreground and background handlers use it to decide whether to start or release the
     * socket.
     */
    private boolean mSecondLoginSuc = false;

    public boolean ismSecondLoginSuc() {
        return mSecondLoginSuc;
    }

    /**
     * first_active defaults to true. On a fresh install the first init sends "active" and stores
     * false, and every later init sends "status_second_start" until the app's preferences are
     * cleared.
     */
    private void initAnalysisConfig(Context context) {
        AnalysisManager.newInstance().initObject(context);
        AnalysisManager.newInstance().init(context, null);
        boolean isFirstActive = PreferenceUtil.getBoolean(context, "first_active", true);

        if (isFirstActive) {
            UmengAnalysisManager.newInstance().onEvent(context, "active");
            PreferenceUtil.putBoolean(context, "first_active", false);
        } else {
            UmengAnalysisManager.newInstance().onEvent(context, "status_second_start");
        }
    }

    /**
     * Used after login with place 4, where the user's "not today" choice applies.
     */
    private void requestBulletin(int place) {
        requestBulletin(place, null);
    }

    /**
     * Stores the server's feedback switch in two preference keys and, when it is on, registers
     * feedback through the SDK protocol. This needs registerSdkProtocol to have run before the
     * response arrives. A failure is ignored, so both keys keep their previous values.
     */
    private void requestPgyShakeWitch() {

        NewAccountHttpHelper.getInstance().requestSdkSwitch(null, new UnionCallBack<SdkSwitchEntity>() {
            @Override
            public void onSuccess(SdkSwitchEntity sdkSwitchEntity) {
                if (sdkSwitchEntity == null) {
                    LogUtil.e("sdkSwitchEntity is null");
                } else {
                    // For example, user_feedback 1 gives true; 0 or any other value gives false.
                    boolean shakeSwitchOn = sdkSwitchEntity.user_feedback == 1;
                    PreferenceUtil.putBoolean(mContext, "request_shake_switch", shakeSwitchOn);
                    PreferenceUtil.putBoolean(mContext, "shake_switch", shakeSwitchOn);

                    if (shakeSwitchOn) {
                        UnionSDK.getInstance().getSdkProtocol().pgyFeedbackReigster(UnionSDK.this.mContext);
                    }

                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * Skips the request only when the user is known, today's key holds true, and place is 4. The
     * key has the form "<day>_<union user id>_showNotice", so the flag resets each day and is
     * separate for each user. Exit's place 3 is always requested.
     */
    private void requestBulletin(final int place, final UnionCallBack unionCallBack) {
        UnionUserInfo userInfo = UnionSDK.getInstance().getUserInfo();
        if (userInfo != null) {
            String noticeKey = TimeUtil.nowDay() + "_" + userInfo.getUnion_user_id() + "_showNotice";
            boolean result = PreferenceUtil.getBoolean(UnionSDK.getInstance().getContext(), noticeKey);
            LogUtil.d("公告今日不再提示：" + result);
            if (result && 4 == place) {
                return;
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("place", place);
        NewAccountHttpHelper.getInstance().requestBulletin(map, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                // A non-empty URL opens the notice UI before the callback hears success; an empty
                // URL is reported as failure with an empty message, which exit treats as "no
                // bulletin".
                if (!TextUtils.isEmpty(url)) {
                    new UiAction().invokeOperateNoticeUI(mContext, place, url);
                    if (unionCallBack != null) {
                        unionCallBack.onSuccess(url);
                    }
                } else {
                    if (unionCallBack != null) {
                        unionCallBack.onFailure("");
                    }
                }
            }


            @Override
            public void onFailure(String s) {
                if (unionCallBack != null) {
                    unionCallBack.onFailure(s);
                }
            }
        });
    }


    @Override
    public void login(Context context, UnionCallBack<LoginResponse> unionCallBack) {
        LogUtil.d("UnionSDK login");
        if (!ObserverManager.hasReportFirstEvent(context, "dl_sdk_call_login_api_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_call_login_api_first", context));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_call_login_api_all", context));
        UmengAnalysisManager.newInstance().onEvent(context, "login");
        // Assigned before the null check, so even a call that then throws replaces the stored
        // login callback.
        sLoginInnerCallback = new LoginManager.LoginInnerCallback(unionCallBack);
        //判断当前是否获取了权限，如果没有获取权限，提示
        if (unionCallBack == null) {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }
        // Checks run in order: null callback throws, null context fails, missing permission shows
        // a centered toast and fails, and otherwise login proceeds.
        if (null == context) {
            String msg = "UnionSDK login fail,context can not be null";
            LogUtil.e(msg);
            sLoginInnerCallback.onFailure(msg);
        } else if (!sIsPermissionRequested) {
            Toast toast = Toast.makeText(context, "请先完成权限授权", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            sLoginInnerCallback.onFailure("请先完成权限授权");
        } else {
            reLogin();
        }
    }

    /**
     * Uses mContext from init, not the context given to login, and reuses the last stored login
     * callback.
     */
    public void reLogin() {
        mLogicAction.login(mContext, sLoginInnerCallback);
    }

    public void setSecondLoginSuc(boolean secondLoginSuc) {
        mSecondLoginSuc = secondLoginSuc;
    }

    @Override
    public void logout(Context context, UnionCallBack... logoutInnerCallback) {
        // The result goes to the static callback from setLogoutCallBack. After that the login
        // flag, cached role, float window and socket are cleared.
        mLogicAction.logout(context, sLogoutInnerCallback);
        mSecondLoginSuc = false;
        clearRoleInfo();
        hideFloatWindow();
        LogUtil.d("退出登录");
        SocketManager.getInstance().releaseSocket();
    }


    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_api_call", context));
        LogUtil.d("UnionSDK pay");
        LogUtil.d("setUserInfo = " + mUserInfo);
        LogUtil.d("payInfo = " + payInfo);
        sPayInnerCallback = new PayManager.PayInnerCallback(unionCallBack);
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK pay fail,UnionCallBack can not be null");
        }
        if (context == null) {
            String msg = "UnionSDK pay fail,context can not be null";
            LogUtil.e(msg);
            sPayInnerCallback.onFailure(msg);
        } else {
            // The currency code is set to CNY before the call to LogicAction.pay, whatever the
            // caller put in payInfo.
            payInfo.setCurrency_code("CNY");
            // Passes mUserInfo as it is; before onLoginRspMainUi or setUserInfo it is null.
            mLogicAction.pay(context, mUserInfo, payInfo);
            SocketManager.getInstance().uploadRoleInfo(mUserInfo, "upload_role");
        }
    }

    public void openMiniGame(Activity context, UnionCallBack<Integer> unionCallBack) {
        mLogicAction.openMiniGame(context, unionCallBack);
    }


    /**
     * Clears only the login flag; mUserInfo and the cached role stay in place.
     */
    public void onInnerRelease() {
        //释放登录相关的资源
        mSecondLoginSuc = false;
    }

    @Override
    public void exit(final Context context, ExitCallBack exitCallBack) {
        LogUtil.d("UnionSDK exit");
        sExitInnerCallback = new LogicAction.ExitInnerCallback(exitCallBack, context);
        if (exitCallBack == null)
            throw new RuntimeException("UnionSDK exit fail,UnionCallBack can not be null");
        if (context == null) {
            String msg = "UnionSDK exit fail,context can not be null";
            LogUtil.e(msg);
            sExitInnerCallback.onContinueGame();
        } else {
            requestBulletin(3, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.d("退出公告");
                }

                @Override
                public void onFailure(String s) {
                    mLogicAction.exit(context);
                }
            });
        }
    }

    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        LogUtil.d("UnionSDK setLogoutCallBack");
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(unionCallBack);
    }

    @Override
    public void onLoginRsp(final Context context, final UnionUserInfo userInfo) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoginRspMainUi(context, userInfo);
                }
            });
        } else {
            onLoginRspMainUi(context, userInfo);
        }
    }

    /**
     * Needs init to have built mUserCenterAdpater and LoginManager to hold a current login
     * response, since both are dereferenced. The flag is set before showFloatWindow and
     * startSocket. The bulletin request comes last, with place 4, so the "not today" choice
     * applies.
     */
    public void onLoginRspMainUi(Context context, UnionUserInfo userInfo) {
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_second_login_success", context, true));
        LogUtil.d("UnionSDK onLoginRsp");
        LogUtil.d("UnionSDK UnionUserInfo = " + userInfo);
        // The account name from NewAccountManager overwrites whatever the caller put in userInfo
        // before the object is stored and shown.
        userInfo.setUnion_user_account(NewAccountManager.getCurrentAccount(context));
        mUserCenterAdpater.setUserInfo(userInfo);
        this.mUserInfo = userInfo;
        this.mUserInfo.setPlatform_user_id(LoginManager.getInstance().getCurLoginResponse().getPlatUserId());
        this.mUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
        mSecondLoginSuc = true;
        LogUtil.d("UnionSDK onLoginRsp   mSecondLoginSuc  = " + mSecondLoginSuc);
        showFloatWindow(context);
        AnalysisManager.newInstance().login("heima", userInfo.getUnion_user_account());
        AccountVerifyManager.saveLoginAccount(context, userInfo.getPlatform_user_id());
        AddictionManager.getInstance().checkIndulge(mContext, userInfo);
        UmengAnalysisManager.newInstance().onEvent(mContext, "login_success");
        SharehttpHelper.getInstance().getShareInfo(mContext);
        // Starts only when the socket switch is on.
        startSocket();
        requestBulletin(4);
    }

    @Override
    public void uploadUserData(Activity context, JSONObject jsonParam) {
        if (jsonParam != null) {
            int action = jsonParam.optInt("action");
            if (action < 6 && action != 4) {
                DlGameInfo dlGameInfo = new DlGameInfo();
                LogUtil.d("" + jsonParam);
                dlGameInfo.setRole_id(jsonParam.optString("roleID"));
                dlGameInfo.setRole_level(jsonParam.optString("roleLevel"));
                dlGameInfo.setRole_name(jsonParam.optString("roleName"));
                dlGameInfo.setServer_id(jsonParam.optString("serverID"));
                dlGameInfo.setServer_name(jsonParam.optString("serverName"));
                dlGameInfo.setServer_zone_id(jsonParam.optString("zoneId"));
                dlGameInfo.setServer_zone_name(jsonParam.optString("zoneName"));
                dlGameInfo.setRole_power(jsonParam.optString("rolePower"));
                dlGameInfo.setGame_name(DeviceInfo.getInstance().getAppName());
                LogUtil.d("dlGameInfo:" + dlGameInfo.toString());
                // The role is stored in SdkInfo and in preferences even when no user has logged
                // in; only the socket and analytics reports below need mUserInfo.
                SdkInfo.getInstance().setRoleInfo(dlGameInfo);
                cacheRoleInfo(dlGameInfo);
                if (mUserInfo != null) {
                    if (action == 2) {
                        SocketManager.getInstance().uploadRoleInfo(mUserInfo, "create_role");
                        AnalysisManager.newInstance().createRole();
                    } else if (action == 1) {
                        SocketManager.getInstance().uploadRoleInfo(mUserInfo, "enter_server");
                        UmengAnalysisManager.newInstance().onEvent(context, "enter_game");
                        // Entering a server also checks whether to prompt the user to bind a
                        // phone.
                        LoginManager.checkShowBindTel(mContext, mUserInfo.getUnion_user_account());
                    } else if (action == 3) {
                        SocketManager.getInstance().uploadRoleInfo(mUserInfo, "upload_role");
                        // For action 3, the upgrade event is sent only when roleLevel is an
                        // integer string.
                        try {
                            AnalysisManager.newInstance().upgrade(Integer.parseInt(dlGameInfo.getRole_level()));
                        } catch (NumberFormatException e) {
                            LogUtil.e("roleLevel is not a number: " + dlGameInfo.getRole_level());
                        }
                    } else if (action == 5) {
                        SocketManager.getInstance().uploadRoleInfo(mUserInfo, "change_role_name");
                    }
                }
            }
        }
    }

    /**
     * Does nothing until init has created the adapter, and delegates without using the context
     * argument.
     */
    public void showFloatWindow(Context context) {
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.showFloatWindow();
        }
    }

    public void hideFloatWindow() {
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.hideFloatWindow();
        }
    }

    public void resetLoop(int size) {
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.resetLoop(size);
        }
    }

    public void realShowFloat(Context context) {
        if (mUserCenterAdpater != null) {
            mUserCenterAdpater.realShowFloat(context);
        }
    }

    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Replaces the stored user without touching mSecondLoginSuc, the adapter or the socket.
     */
    public void setUserInfo(UnionUserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged");
    }

    private UnionUserInfo mUserInfo;

    // 屏幕方向(Configuration.ORIENTATION_*)
    public int mLandscape;

    /**
     * Set by every init call.
     */
    public DLPluginManager mPluginManager;


    public static String getPluginPackageName() {
        return sPackageName;
    }

    /**
     * Null until registerSdkProtocol runs; the feedback switch callback calls into it.
     */
    private ISdkProtocol mSdkProtocol;

    public void registerSdkProtocol(ISdkProtocol sdkProtocol) {
        this.mSdkProtocol = sdkProtocol;
    }

    public ISdkProtocol getSdkProtocol() {
        return mSdkProtocol;
    }

    /**
     * Handles only request code 262626. The registered permission callback always gets the raw
     * results first. When the results fail PermissionUtils' check and no rationale should be
     * shown, a rationale dialog is opened with mContext.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 262626) {

            if (PermissionUtils.mPermissionCallback != null) {
                PermissionUtils.mPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            if (!PermissionUtils.checkPermissionResult(grantResults)) {
                if (!PermissionUtils.shouldShowRequestPermissionsRationale(activity, permissions)) {
                    PermissionUtils.showPermissionRationale(mContext, null, null);
                }
            }
        }

    }


    public int mAppletPay;

    public SdkSwitchEntity mSdkSwitch;

    public String mUnionUserId;

    public UserCenterAdapter mUserCenterAdpater;


    /**
     * Replaced wholesale by setSdkConfig.
     */
    public JSONObject sdkConfigJson = null;

    public void setSdkConfig(JSONObject sdkConfigJson) {
        this.sdkConfigJson = sdkConfigJson;
    }


    /**
     * Serializes the role with Gson under the key dl_roleInfo; clearRoleInfo writes an empty
     * string to the same key.
     */
    private void cacheRoleInfo(DlGameInfo roleInfo) {

        String json_roleInfo = GsonCreator.create().toJson(roleInfo);
        PreferenceUtil.putString(mContext, "dl_roleInfo", json_roleInfo);

    }


    /**
     * Clears both the in-memory role in SdkInfo and the cached copy, so a later read of the cached
     * copy gets an empty string.
     */
    public void clearRoleInfo() {

        SdkInfo.getInstance().setRoleInfo(null);
        PreferenceUtil.putString(mContext, "dl_roleInfo", "");

    }

    public boolean isTourist = false;

    /**
     * Releases the socket only when logged in. For example, a logged-in user going to the
     * background drops the socket, and onApplicationBecome starts it again.
     */
    public void onApplicationBackground() {
        LogUtil.d("进入后台");
        ShakePhoneManager.share().setBackground(true);
        SocketManager.getInstance().appAppForeground(false);
        if (mSecondLoginSuc) {
            SocketManager.getInstance().releaseSocket();
        }
    }

    /**
     * Restarts the socket only for a logged-in user, and startSocket still requires the socket
     * switch.
     */
    public void onApplicationBecome() {
        LogUtil.d("进入前台");
        ShakePhoneManager.share().setBackground(false);
        SocketManager.getInstance().appAppForeground(true);
        if (mSecondLoginSuc) {
            startSocket();
        }
    }

    /**
     * A null switch or any socket value other than 1 skips the start, so the socket stays down
     * until both conditions hold.
     */
    private void startSocket() {
        if (mSdkSwitch != null && mSdkSwitch.socket == 1) {
            SocketManager.getInstance().init(mContext);
        }
    }


}
