/*
 * Static account helpers for the SDK. A few read and write local login state; the rest turn their
 * arguments into request parameter maps for the helper from
 * AccountHttpFactory.createAccountHelper() and pass the caller's callback straight through. Local
 * state lives in PreferenceUtil under fixed keys: the current account name, a per-user auto-login
 * token and the last login type, plus the saved password looked up through UserDao. Passwords are
 * sent only after md5Password, so register, password reset, set-password and phone registration
 * all send the same hash for the same input. Login itself goes to LoginManager after an analytics
 * event is recorded.
 */
package com.evdelix.core.server.account;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.IsSetPwdResult;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.common.constants.Configs;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.httpServer.AccountHttpFactory;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAccountManager {


    /**
     * 获取当前账号
     *
     * @param context 上下文
     * @return 当前账号
     */
    public static String getCurrentAccount(Context context) {
        // Reads the name that setCurrentAccount stores; both methods must use the same key.
        return PreferenceUtil.getString(context, "currentUserShowName");
    }

    /**
     * 当前帐号在本地保存的信息
     */
    public static UserInfo getUserInfoCache(Context context) {
        // Builds a fresh UserInfo holding only the current account and the password UserDao finds
        // for it; all other fields keep UserInfo's defaults.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(getCurrentAccount(context));
        userInfo.setPassword(UserDao.getInstance(context).findPassword(userInfo.getUserAccount()));
        return userInfo;
    }

    public static String getAutoLoginToken(Context context, String userName) {
        // Per-user key: for user abc it is user_abc_autoLoginToken. It must match the key built in
        // addAutoLoginToken.
        String key = "user_" + userName + "_autoLoginToken";
        return PreferenceUtil.getString(context, key);
    }

    /**
     * 设置当前账号
     *
     * @param context 上下文
     * @param account 当前账号
     */
    public static void setCurrentAccount(Context context, String account) {
        PreferenceUtil.putString(context, "currentUserShowName", account);
    }

    public static void addAutoLoginToken(Context context, String userName, String autoLoginToken) {
        String key = "user_" + userName + "_autoLoginToken";
        PreferenceUtil.putString(context, key, autoLoginToken);
    }

    public static void setLastLoginType(Context context, int lastLoginType) {
        PreferenceUtil.putInt(context, "lastLoginType", lastLoginType);
    }

    public static int getLastLoginType(Context context) {
        // Returns -1 when no login type has been saved yet.
        int defaultLoginType = -1;
        return PreferenceUtil.getInt(context, "lastLoginType", defaultLoginType);
    }

    /**
     * 登录
     */
    public static void login(Context context, UserInfo userInfo, int initialType,
                             final UnionCallBack<LoginResponse> unionCallBack, boolean isSwitch) {

        // The analytics event depends on the auto flag: an auto login is logged as
        // request_auto_login and any other value as request_auth_login. The login itself always
        // goes to LoginManager.
        if (userInfo.getIsAuto().equals(UserInfo.TRUE)) {
            UmengAnalysisManager.newInstance().onEvent(context, "request_auto_login");
        } else {
            UmengAnalysisManager.newInstance().onEvent(context, "request_auth_login");
        }
        LoginManager.getInstance().login(context, userInfo, initialType, unionCallBack, isSwitch);
    }

    public static void requestVerifyCode(String phoneStr, String type, final UnionCallBack unionCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", phoneStr);
        params.put("type", type);
        // 希游
        if (Configs.IS_SDK_SWITCH_XIYOU) {
            params.put("type", "xy_common");
            params.put("message_flag", 2);
        }
        AccountHttpFactory.createAccountHelper().requestSMSCode(params, unionCallBack);
    }

    public static void bindTel(String userAccount, String currentTel, String smsCode, String token,
                               final UnionCallBack callBack) {

    }

    public static void getRegisterInfo(final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends an empty parameter map; the helper and callback decide the rest.
        AccountHttpFactory.createAccountHelper().getRegisterInfo(params, callBack);
    }

    /**
     * 注册
     */
    public static void register(String account, String password, String randomAccountPw, String isFirstIn, final UnionCallBack<List<GameUserBean>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", account);
        params.put("password", md5Password(password));
        params.put("is_random_account_pw", randomAccountPw);
        params.put("is_first_in", isFirstIn);
        // reg_type 2 is sent for account-and-password registration, while the phone flows below
        // send 1.
        params.put("reg_type", 2);
        AccountHttpFactory.createAccountHelper().register(params, callBack);
    }


    /**
     * 忘记密码
     */
    public static void forgetPassword(String phoneNumberStr, String passwordStr, String verifyCodeStr, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", phoneNumberStr);
        params.put("verify_code", verifyCodeStr);
        params.put("password", md5Password(passwordStr));
        AccountHttpFactory.createAccountHelper().forgetPassword(params, callBack);
    }

    /**
     * 验证手机是否已注册
     */
    public static void verifyPhoneDuplicate(String phone, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", phone);
        AccountHttpFactory.createAccountHelper().verifyPhoneDuplicate(params, callBack);
    }

    /**
     * 检查是否绑定手机
     */
    public static void checkBindTel(String userAccount, final UnionCallBack<Boolean> unionCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", userAccount);
        AccountHttpFactory.createAccountHelper().checkBindTel(params, unionCallBack);
    }

    /**
     * 手机短信登录
     */
    public static void loginByTelAndVerifyCode(String loginAccount, String verifyCode, String isFirstIn,
                                               final UnionCallBackWithCode<LoginResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", loginAccount);
        params.put("verify_code", verifyCode);
        params.put("is_first_in", isFirstIn);
        // reg_type 1 marks the phone-number flow, the same value that registerByTelAndVerifyCode
        // sends.
        params.put("reg_type", 1);
        AccountHttpFactory.createAccountHelper().loginByVerifyCode(params, callBack);
    }

    /**
     * md5 加密( 密码 ）：   md5(  123123abc + md5( 123123abc ));
     */
    public static String md5Password(String password) {
        // For password p the result is md5 of p joined with md5(p), so the same input always gives
        // the same hash. Every method here that sends a password uses it.
        return EncryptUtil.md5(password + EncryptUtil.md5(password));
    }

    /**
     * 设置密码
     */
    public static void setPassword(String pwd, String token, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        // The user id is read from the UnionSDK singleton when the call is made, so whatever id is
        // set there at that moment is sent.
        params.put("user_id", UnionSDK.getInstance().mUnionUserId);
        params.put("password", md5Password(pwd));
        // The token is added only when non-empty; an empty string leaves the parameter out of the
        // request.
        if (!token.isEmpty()) {
            params.put("token", token);
        }
        AccountHttpFactory.createAccountHelper().setPassword(params, callBack);
    }

    /**
     * 查询当前帐号是否已设置密码，结果带设置密码用的 token
     */
    public static void isSetPassword(final UnionCallBack<IsSetPwdResult> callBack) {
        Map<String, Object> params = new HashMap<>();
        // Sends only the current user id, read from UnionSDK when the call is made.
        params.put("user_id", UnionSDK.getInstance().mUnionUserId);
        AccountHttpFactory.createAccountHelper().isSetPassword(params, callBack);
    }

    /**
     * 请求被禁止 (ret 111)：提示服务端返回的信息
     */
    public static void forbidden(Activity activity, String data) {
        // Shows the given text as a long toast and does nothing else.
        UiUtil.showLongToast(activity, data);
    }

    /**
     * 短信 验证
     */
    public static void verifyCheck(String tel, String verifyCode, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", tel);
        params.put("verify_code", verifyCode);
        AccountHttpFactory.createAccountHelper().verifyCheck(params, callBack);
    }

    public static void verifyCheck2(String tel, String verifyCode, String unionEvent, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", tel);
        params.put("verify_code", verifyCode);
        // Same helper call as verifyCheck, with union_event added to the parameters.
        params.put("union_event", unionEvent);
        AccountHttpFactory.createAccountHelper().verifyCheck(params, callBack);
    }

    /**
     * 检查手机号是否已存在
     */
    public static void checkTelExists(String phoneNumberStr, final UnionCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", phoneNumberStr);
        AccountHttpFactory.createAccountHelper().checkTelExists(params, callBack);
    }

    /**
     * 第三方授权登陆
     */
    public static void thirdAuthorize(String codeStr, String openId, String flag, final UnionCallBackWithCode<LoginResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", codeStr);
        params.put("third_open_id", openId);
        params.put("flag", flag);
        // The third-party code, open id and flag are passed through unchanged; the helper reports
        // the login result with its code.
        AccountHttpFactory.createAccountHelper().thirdAuthorize(params, callBack);
    }

    /**
     * 一键登录
     */
    public static void operatorsLogin(String token, String accessToken, int loginType, final UnionCallBackWithCode<LoginResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("access_token", accessToken);
        // loginType is sent as one_click_type next to both tokens.
        params.put("one_click_type", loginType);
        AccountHttpFactory.createAccountHelper().operatorsLogin(params, callBack);
    }

    /**
     * 通过短信注册
     */
    public static void registerByTelAndVerifyCode(String accountStr, String codeStr, String pwdStr, String isFirstIn,
                                                  final UnionCallBackWithCode<LoginResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", accountStr);
        params.put("verify_code", codeStr);
        params.put("is_first_in", isFirstIn);
        params.put("reg_type", 1);
        // The password is hashed with md5Password, the same as in account registration, so either
        // path stores a matching hash.
        params.put("password", md5Password(pwdStr));
        AccountHttpFactory.createAccountHelper().registerByVerifyCode(params, callBack);
    }

    /**
     * check act gift
     */
    public static void checkActGift(String gameId, List<GameUserBean> userBeanList) {

        // Skips the request when the list is null or empty, and sends only the first user's
        // plat_user_id.
        if (userBeanList != null && userBeanList.size() >= 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("game_id", gameId);
            params.put("plat_user_id", userBeanList.get(0).getPlat_user_id());
            // The callback ignores both outcomes, so nothing here uses the result of the check.
            UnionCallBack unionCallBack = new UnionCallBack() {
                @Override
                public void onSuccess(Object result) {

                }
                @Override
                public void onFailure(String failMsg) {

                }
            };
            AccountHttpFactory.createAccountHelper().checkActGift(params, unionCallBack);
        }
    }
}
