/*
 * Starts a login through LoginFactory, keeps the calling activity in a static soft reference, and
 * holds the last successful LoginResponse in a lazily created singleton. LoginInnerCallback wraps
 * the caller's callback. On success it records the login in preferences while the activity is
 * reachable, saves the full response and hands the caller a trimmed copy. Static helpers store
 * per-account data through UserDao and boolean flags through PreferenceUtil. The callback's UI
 * steps depend on an activity saved earlier by login or setActivity.
 */
package com.evdelix.core.server.login;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.ILogin;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.Base64;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.plugin_common_classes.GameUserBean;

import java.lang.ref.SoftReference;

public class LoginManager {
    public static final String LOGIN_ON_BACK_PRESSED = "onBackPressed";

    private static LoginManager mInstance;
    /**
     * Static and shared with LoginInnerCallback. It is soft, so the activity can still be
     * reclaimed, after which the callback skips its UI work.
     */
    private static SoftReference<Activity> mActivity;


    /**
     * Set by LoginInnerCallback.onSuccess to the full response, which still holds the raw
     * authorize code.
     */
    private LoginResponse mCurLoginResponse;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    public void login(Context context,
                      UserInfo userInfo,
                      int platform,
                     UnionCallBack<LoginResponse> apiCallBack,
                      boolean addTodb) {
        LogUtil.d("LoginManager login, platform is = "+platform);
        // The context must be an Activity because it is cast here; any other context throws
        // ClassCastException before the login starts.
        mActivity = new SoftReference<>((Activity) context);
        ILogin iLogin = LoginFactory.getLoginInstance(platform);
        iLogin.login(context, userInfo, apiCallBack, addTodb);
    }

    public void setActivity(Activity activity) {
        mActivity = new SoftReference<>(activity);
    }

    public LoginResponse getCurLoginResponse() {
        return this.mCurLoginResponse;
    }

    public void setCurLoginResponse(LoginResponse loginResponse){
        this.mCurLoginResponse = loginResponse;
    }

    


    /**
     * 保存自动登陆与游戏账号对应关联
     *
     * @param context
     * @param gameAccount
     * @param autoPwd
     */
    public static void saveAccount(Context context, String gameAccount, String autoPwd, String token, String loginTypeStr, int loginType) {
        //保存登陆最后一次成功的游戏账号到table
        UserDao userDao = UserDao.getInstance(context);
        String existGameAccount = userDao.getUidAccount(UnionSDK.getInstance().mUnionUserId);
        // A row is added only when the current union user has no linked account and gameAccount is
        // not stored yet. Otherwise the linked account is updated, or gameAccount when none is
        // linked. Example: with "a1" linked and gameAccount "b2", "a1" is updated; with none
        // linked and "b2" already stored, "b2" is updated.
        if (existGameAccount.isEmpty() && !userDao.findUserAccount(gameAccount)) {
            userDao.add(gameAccount, autoPwd, token);
        } else {
            userDao.update(existGameAccount.isEmpty() ? gameAccount : existGameAccount, autoPwd, token);
        }

        // The login type extras are written against gameAccount even when the update above went to
        // the linked account.
        if(!loginTypeStr.isEmpty()) {
            userDao.updateExtra(gameAccount, loginTypeStr, loginType, SdkInfo.getInstance().getAppId());
        }
    }


    /**
     * 判断是不是初次打开app
     *
     * @param context
     * @return
     */
    public static boolean isFirstIn(Context context) {
        // The flag defaults to true when nothing is stored. So only the first call returns true
        // and writes false, and every later call returns false.
        boolean isFirstIn = PreferenceUtil.getBoolean(context, "", true);
        if (isFirstIn) {
            //第一次则更改启动标志位
            PreferenceUtil.putBoolean(context, "", false);
        }

        return isFirstIn;
    }

    /**
     * @return 判断是否被游戏退出登录了
     */
    public static boolean isExitLoginStatus(Context context) {

        return PreferenceUtil.getBoolean(context, "exit_login_statu");
    }

    /**
     * 更新游戏退出登录的状态
     *
     * @param status
     */
    public static void setExitLoginStatus(Context context, boolean status) {
        PreferenceUtil.putBoolean(context, "exit_login_statu", status);
    }


    /**
     * 更新游戏选择角色的状态
     *
     * @param status
     */
    public static void setChooseAccountStatus(Context context, boolean status) {
        PreferenceUtil.putBoolean(context, "choose_role_info", status);
    }

    /**
     * 游戏选择角色角色状态
     *
     * @param context
     * @return
     */
    public static boolean isChooseAccountStatused(Context context) {
        return PreferenceUtil.getBoolean(context, "choose_role_info");
    }

    public static void checkShowBindTel(final Context context, String gameAccount) {

        NewAccountManager.checkBindTel(gameAccount, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean bindTel) {
                // Opens the bind-phone UI only when the check reports true; a failed check shows
                // nothing.
                if (bindTel) {
                    new UiAction().invokeBindTelUI(context);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }


    /**
     * Adapts the ILogin result for the caller's callback. That callback is held raw and receives a
     * trimmed LoginResponse.
     */
    public static class LoginInnerCallback implements UnionCallBack<LoginResponse> {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        private UnionCallBack unionCallBack;

        public LoginInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(LoginResponse response) {
            LogUtil.d("LoginInnerCallback onSuccess");
            // The preference, dialog and observer steps run only while the soft-referenced
            // activity is reachable; the response handling below runs either way.
            if (mActivity != null && mActivity.get() != null) {
                LogUtil.d("LoginInnerCallback onSuccess with activity");

                PreferenceUtil.putBoolean(mActivity.get().getApplicationContext(), "is_login", true);
                //重置用户sdk是否退出的状态
                setExitLoginStatus(mActivity.get(), false);
                UiUtil.hideProgressDialog(mActivity.get());
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_first_login_success", mActivity.get(), true));
            }

            // The full response is stamped with the SDK's current union user id before it becomes
            // the manager's current response.
            response.setUnionUserAccount(UnionSDK.getInstance().mUnionUserId);
            LoginManager.getInstance().mCurLoginResponse = response;

            LoginResponse outResonse = new LoginResponse();
            outResonse.setUnionUserAccount(UnionSDK.getInstance().mUnionUserId);
            outResonse.setUnionUserId(response.getUnionUserId());
            // Needs at least one entry in gameUserList. The first user's game_user_id is appended
            // to the authorize code before encoding; for example, code "abc" and id 42 give
            // "abc42", which is then Base64-encoded.
            outResonse.setAuthorizeCode(Base64.encode((response.getAuthorizeCode() + "" + ((GameUserBean) response.getGameUserList().get(0)).getGame_user_id()).getBytes()));
            unionCallBack.onSuccess(outResonse);
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("LoginInnerCallback onFailure : " + msg);

            // A back-press is passed on to the caller. Any other failure only hides the dialog and
            // shows the message as a toast on the UI thread, and is dropped when no activity is
            // held.
            if (msg.equals(LOGIN_ON_BACK_PRESSED)) {
                unionCallBack.onFailure(msg);
            } else if (mActivity != null && mActivity.get() != null) {
                //登陆失败时提示
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mActivity.get());
                        UiUtil.showShortToast(mActivity.get(), "" + msg);
                    }
                });

            }
        }
    }
}
