/*
 * Sends account, login, registration, verification and configuration requests through BHttpUtil's
 * asynchronous post, and turns each reply into a callback. Most replies are read as a JSON object
 * with ret, msg and content. A ret of 1 means success, and any other value goes to onFailure with
 * msg or a fixed fallback text. A JSON parse error or a transport IOException goes to onFailure
 * with one of the constant messages. Every login flavour funnels into handlerLoginSucResult, which
 * builds a LoginResponse, parses the game user list, remembers the callback, and then either
 * completes the login with the first game user or opens a selection screen.
 */
package com.evdelix.core.httpServer;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.bean.IsSetPwdResult;
import com.evdelix.core.common.bean.SdkSwitchEntity;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.IAccountHelper;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.NetCheckUtils;
import com.evdelix.plugin_common_classes.GameUserBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountHttpHelper implements IAccountHelper {
    /**
     * Fixed failure texts handed to callbacks' onFailure when the server gives no usable message,
     * the reply cannot be parsed, the user cancels, or the network call fails.
     */
    public static final String ERROR_CANCEL = "取消登录";
    public static final String ERROR_DATA_ANALAYSIS = "数据解析失败";
    public static final String ERROR_NET_EXCEPTION = "网络错误～";
    public static final String ERROR_NET_EXCEPTION_O = "网络异常";
    /**
     * Matches the literal -1 passed as the code to UnionCallBackWithCode.onFailure for network and
     * parse failures, so callers can tell these apart from a server ret value.
     */
    public static final int ERROR_NORMAL_CODE = -1;

    /**
     * Volatile so that a thread reading the instance outside the lock in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile NewAccountHttpHelper mInstance;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the first getInstance call must run on a thread that has a Looper (normally the main
     * thread); activate posts its retries to that thread.
     */
    Handler handler = new Handler();

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static NewAccountHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (BHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new NewAccountHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Chooses the auto or manual authorize endpoint from autoLogin, then hands the reply to
     * handlerLoginSucResult with the "user_name" entry of map as the account; that entry must be a
     * String or null, or the cast throws inside onResponse.
     */
    @Override
    public void login(boolean autoLogin, final Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> unionCallBack) {
        String url = null ;
        if (autoLogin){
            url = "https://account.example/v2/oauth/clientAutoAuthorize";
        }else {
            url = "https://account.example/v2/oauth/clientManualAuthorize";
        }

        BHttpUtil.getInstance().post(url, map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handlerLoginSucResult(content, (String) map.get("user_name"), unionCallBack);
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure logs the exception and reports code -1, so
                // handlerLoginSucResult and the selection screen are never reached.
                LogUtil.w(e.toString());
                unionCallBack.onFailure(ERROR_NET_EXCEPTION , -1);
            }
        });
    }

    /**
     * One-click login; same reply handling as login, but the account recorded on the LoginResponse
     * and on each game user is the map's "tel_num" value.
     */
    @Override
    public void operatorsLogin(final Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/clientOneClickAuthorize", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handlerLoginSucResult(content, (String) map.get("tel_num"), callBack);
            }

            @Override
            public void onFailure(IOException e) {
                callBack.onFailure("网络错误～" , -1);
            }
        });
    }

    /**
     * Succeeds with Boolean true on ret 1 through commonSusResponse; the reply's content is not
     * read.
     */
    @Override
    public void checkActGift(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://promo.example/api/v1/couponAct/checkActGift", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                commonSusResponse(content, unionCallBack);
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    /**
     * On ret 1, passes the parsed game user list to onSuccess. Null content and account are passed
     * to the parser, so these beans carry no authorize code, tokens or account. A missing
     * "game_user_list" yields an empty list, not a failure.
     */
    @Override
    public void register(Map<String, Object> map, final UnionCallBack<List<GameUserBean>> unionCallBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/api/register/register/registerByUsername", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    LogUtil.d(content);
                    JSONObject bodyJson = new JSONObject(content);
                    int ret = bodyJson.getInt("ret");
                    if (ret == 1) {
                        JSONObject contentJsonObject = bodyJson.getJSONObject("content");
                        List userList = parseGameUserList(contentJsonObject.optJSONArray("game_user_list"), null, null);
                        unionCallBack.onSuccess(userList);
                    } else {
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(TextUtils.isEmpty(msg)?"网络异常":msg);
                    }
                } catch (Throwable throwable) {
                    // Catches Throwable, not just JSONException, so any error raised while parsing
                    // or while running the success callback ends in the parse-failure message.
                    throwable.printStackTrace();
                    unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
                }
            }
            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }


    /**
     * Reads the "user" and "pwd" strings from content into a UserInfo; missing keys become empty
     * strings through optString rather than failing.
     */
    @Override
    public void getRegisterInfo(Map<String, Object> map,final UnionCallBack<UserInfo> unionCallBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/api/register/randomUser", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    JSONObject bodyJson = new JSONObject(content);
                    int ret = bodyJson.getInt("ret");
                    if (ret == 1) {
                        JSONObject contentJson = bodyJson.getJSONObject("content");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserAccount(contentJson.optString("user"));
                        userInfo.setPassword(contentJson.optString("pwd"));
                        unionCallBack.onSuccess(userInfo);
                    } else {
                        // getString throws when "msg" is absent, which sends a non-1 reply without
                        // msg to the parse-failure branch below instead of the fallback text.
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(TextUtils.isEmpty(msg)?"网络异常":msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    /**
     * Succeeds with content's "is_show_bind_tel" flag; optBoolean turns a missing or non-boolean
     * value into false.
     */
    @Override
    public void checkBindTel(Map<String, Object> map, final UnionCallBack<Boolean> unionCallBack) {
        BHttpUtil.getInstance().post(Url.OAUTH_CHECK_BIND_TEL, map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    LogUtil.d(content);
                    JSONObject bodyJson = new JSONObject(content);
                    int ret = bodyJson.getInt("ret");
                    if (ret == 1) {
                        JSONObject contentJson = bodyJson.getJSONObject("content");
                        unionCallBack.onSuccess(contentJson.optBoolean("is_show_bind_tel"));
                    } else {
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(TextUtils.isEmpty(msg)?"网络异常":msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
                }
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    @Override
    public void bindTel(Map<String, Object> map, UnionCallBack unionCallBack) {
    }

    /**
     * Asks the server to send a verification code; only ret is checked, through commonSusResponse.
     */
    @Override
    public void requestSMSCode(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/api/sendVerifyCode", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                commonSusResponse(content, unionCallBack);
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }


    /**
     * Reports whether the phone number is registered; the verdict comes from handleCheckTelExists.
     */
    @Override
    public void checkTelExists(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/api/register/isTelHadregisted", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handleCheckTelExists(content, unionCallBack);
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    /**
     * Any ret other than 1 is a failure carrying msg or the fallback. On ret 1, onSuccess(true)
     * only when content is exactly the string "registed"; any other content, including a missing
     * one (optString gives ""), gives onSuccess(false).
     */
    private void handleCheckTelExists(String content, UnionCallBack unionCallBack) {
        try {
            JSONObject contentObject = new JSONObject(content);
            int ret = contentObject.getInt("ret");
            if (ret != 1)
                unionCallBack.onFailure(TextUtils.isEmpty(contentObject.optString("msg")) ? "网络异常" : contentObject.optString("msg"));
            else if (contentObject.optString("content").equals("registed"))
                unionCallBack.onSuccess(true);
            else
                unionCallBack.onSuccess(false);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the other handlers, a parse error passes the JSONException's own message
            // instead of ERROR_DATA_ANALAYSIS.
            unionCallBack.onFailure(e.getMessage());
        }
    }

    @Override
    public void resetPassword(Map<String, Object> map, UnionCallBack unionCallBack) {
    }

    /**
     * Changes the password using phone-number verification data in map; success is judged only by
     * ret through commonSusResponse.
     */
    @Override
    public void forgetPassword(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/changePasswordByTelNum", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                commonSusResponse(content, unionCallBack);
            }

            @Override
            public void onFailure(IOException e) {
                unionCallBack.onFailure(ERROR_NET_EXCEPTION);
            }
        });
    }

    @Override
    public void verifyPhoneDuplicate(Map<String, Object> map, UnionCallBack unionCallBack) {
    }

    /**
     * Posts to the same phone-authorize endpoint as loginByVerifyCode, with identical reply
     * handling keyed on "tel_num".
     */
    @Override
    public void registerOrLoginByVerifyCode(final Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/clientPhoneAuthorize", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handlerLoginSucResult(content, (String) map.get("tel_num"), callBack);
            }

            @Override
            public void onFailure(IOException e) {
                callBack.onFailure(ERROR_NET_EXCEPTION , -1);
            }
        });
    }

    /**
     * Holds the callback of the most recent login reply handled, including when the selection
     * screen opens without any callback having been called; getmLoginCallBack exposes it.
     */
    private UnionCallBackWithCode mLoginCallBack;

    /**
     * Stores the callback first, so it is kept even when parsing fails. A missing "authorize_code"
     * throws and ends in the parse-failure message with code -1, while the other content fields
     * default through opt* calls.
     */
    private void handlerLoginSucResult(String content, String userAccount, UnionCallBackWithCode<LoginResponse> unionCallBack) {
        try {
            mLoginCallBack = unionCallBack;
            JSONObject bodyJson = new JSONObject(content);
            int ret = bodyJson.getInt("ret");
            if (ret == 1) {
                JSONObject contentJson = bodyJson.getJSONObject("content");
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setUnionUserAccount(userAccount);
                loginResponse.setAuthorizeCode(contentJson.getString("authorize_code"));
                loginResponse.setUserShowName(contentJson.optString("user_show_name"));
                loginResponse.setAutoLoginToken(contentJson.optString("auto_login_token"));
                loginResponse.setNewUser(contentJson.optBoolean("is_new"));

                List<GameUserBean> gameUserlist = parseGameUserList(contentJson.optJSONArray("game_user_list"), contentJson, userAccount);
                loginResponse.setGameUserList(gameUserlist);
                // Exactly one game user completes the login at once with that user. For example, a
                // list of 3 users with exit status false and choose status true also completes
                // with the first entry. An empty list, or any other combination, opens the
                // selection UI, and no callback is invoked here.
                if (gameUserlist.size() == 1){
                    handlerGameAccountAction(unionCallBack, loginResponse, gameUserlist);
                }else if (!gameUserlist.isEmpty() && !LoginManager.isExitLoginStatus(UnionSDK.getInstance().getContext()) &&
                        LoginManager.isChooseAccountStatused(UnionSDK.getInstance().getContext())){
                    handlerGameAccountAction(unionCallBack, loginResponse, gameUserlist);
                }else {
                    UiAction uiAction = new UiAction();//选择区服
                    uiAction.invokeSelectGameUidUI(UnionSDK.getInstance().getContext(), gameUserlist);
                }
            } else {
                String msg = bodyJson.getString("msg");
                // A ret of 500 always shows the fallback text, even when msg is present; the
                // failure code passed on is the server's ret value.
                if (TextUtils.isEmpty(msg) || ret == 500){
                    msg = "网络异常";
                }
                unionCallBack.onFailure(msg, ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            unionCallBack.onFailure(ERROR_DATA_ANALAYSIS , -1);
        }
    }

    /**
     * Uses only element 0, so callers must pass a non-empty list. The game user id is written to
     * UnionSDK's mUnionUserId before onSuccess runs, so code reacting to success already sees it.
     * The ids become decimal strings through + "".
     */
    private void handlerGameAccountAction(UnionCallBackWithCode<LoginResponse> unionCallBack, LoginResponse loginResponse, List gameUserlist) {
        GameUserBean gameUserBean = (GameUserBean) gameUserlist.get(0);
        String user_id = gameUserBean.getGame_user_id() + "";
        UnionSDK.getInstance().mUnionUserId = user_id ;
        loginResponse.setPlatUserId(gameUserBean.getPlat_user_id()+"");
        loginResponse.setUnionUserId(gameUserBean.getGame_user_id()+"");
        LogUtil.d("UnionSDK login onSuccess mAppletPay = " + UnionSDK.getInstance().mAppletPay);
        unionCallBack.onSuccess(loginResponse);
    }

    /**
     * A null array yields an empty list, because the loop condition checks for null on every pass.
     * Numeric fields missing from an entry become 0 through optInt.
     */
    private List<GameUserBean> parseGameUserList(JSONArray jsonArray, JSONObject contentJson, String userAccount) {
        JSONObject gameUserJson;
        GameUserBean gameUserBean;
        List<GameUserBean> list = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                gameUserBean = new GameUserBean();
                gameUserJson = (JSONObject) jsonArray.get(i);
                gameUserBean.setGame_origin_id(gameUserJson.optInt("game_origin_id"));
                gameUserBean.setPlat_user_id(gameUserJson.optInt("plat_user_id"));
                gameUserBean.setGame_user_id(gameUserJson.optInt("game_user_id"));
                gameUserBean.setId(gameUserJson.optInt("id"));
                JSONArray roleJson = gameUserJson.optJSONArray("role");
                // Stores the role array's JSON text, or an empty string when the entry has no
                // "role" array.
                String roles = roleJson != null ? gameUserJson.optJSONArray("role").toString() : "";
                gameUserBean.setRoles(roles);
                // Login replies copy the shared authorize code, show name and auto-login token
                // onto every bean; register passes null and leaves them unset.
                if (contentJson != null) {
                    gameUserBean.setAuthorize_code(contentJson.optString("authorize_code"));
                    gameUserBean.setUser_show_name(contentJson.optString("user_show_name"));
                    gameUserBean.setAuto_login_token(contentJson.optString("auto_login_token"));
                }
                // An empty or null account, as passed by thirdAuthorize and register, leaves the
                // bean's account unset.
                if (!TextUtils.isEmpty(userAccount)) {
                    gameUserBean.setUserAccount(userAccount);
                }
                LogUtil.d("角色：" + gameUserBean.getRoles());
                list.add(gameUserBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Shared handler for replies whose content is not needed: ret 1 gives onSuccess(true). A
     * missing ret, or a non-1 ret with no "msg" key, throws from getInt or getString and ends in
     * ERROR_DATA_ANALAYSIS.
     */
    private void commonSusResponse(String content, final UnionCallBack unionCallBack) {
        try {
            LogUtil.d(content);
            JSONObject bodyJson = new JSONObject(content);
            int ret = bodyJson.getInt("ret");
            if (ret == 1) {
                unionCallBack.onSuccess(true);
            } else {
                String msg = bodyJson.getString("msg");
                unionCallBack.onFailure(TextUtils.isEmpty(msg)?"网络异常":msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            unionCallBack.onFailure(ERROR_DATA_ANALAYSIS);
        }
    }

    @Override
    public void isSetPassword(Map<String, Object> map, final UnionCallBack<IsSetPwdResult> callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/isSetPassword", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // optInt makes a missing ret count as 0 and fall into the failure branch. On
                    // ret 1, content is re-serialised and mapped onto IsSetPwdResult with the
                    // shared Gson instance.
                    if (object.optInt("ret") == 1) {
                        IsSetPwdResult result = GsonCreator.create().fromJson(object.getJSONObject("content").toString(), IsSetPwdResult.class);
                        callBack.onSuccess(result);
                    } else {
                        String msg = object.optString("msg");
                        callBack.onFailure(TextUtils.isEmpty(msg) ? "网络异常" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                callBack.onFailure("网络异常");
            }
        });
    }

    @Override
    public void setPassword(Map<String, Object> map, final UnionCallBack callBack) {
        BHttpUtil.getInstance().post(Url.OAUTH_SET_PASSWORD, map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Success needs both ret 1 and a boolean content of true. Because of
                    // short-circuiting, getBoolean is read only when ret is 1, and a non-boolean
                    // content there throws into the catch. Any other outcome reports the fixed
                    // text and ignores the server's msg.
                    if (object.optInt("ret") == 1 && object.getBoolean("content")) {
                        // Every path here tolerates a null callback by doing nothing.
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }else {
                        if (callBack != null){
                            callBack.onFailure("网络异常");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null){
                        callBack.onFailure("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null){
                    callBack.onFailure("网络异常");
                }
            }
        });
    }

    @Override
    public void verifyCheck(Map<String, Object> map, final UnionCallBack callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/api/memberVerifyPhone", map, new BCallback() {

            @Override
            public void onResponse(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optInt("ret") == 1){
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }else {
                        if (callBack != null){
                            // The server's msg is passed on as-is, even when it is empty. A reply
                            // with no "msg" key throws and reports the fixed data-error text
                            // instead.
                            callBack.onFailure(object.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null){
                        callBack.onFailure("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null){
                    callBack.onFailure("网络异常");
                }
            }
        });
    }

    public void requestBulletin(Map<String, Object> map, final UnionCallBack<String> callBack){
        BHttpUtil.getInstance().post(Url.REQUEST_BULLETIN, map, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret = object.optInt("ret");
                    // content is handed over as a raw string; optString returns an empty string
                    // when the key is missing.
                    String content = object.optString("content");
                    String msg = object.optString("msg");
                    if (ret == 1){
                        callBack.onSuccess(content);
                    }else {
                        if (callBack != null) {
                            callBack.onFailure(TextUtils.isEmpty(msg)?"网络异常":msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null){
                        callBack.onFailure("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null) {
                    callBack.onFailure("网络异常");
                }
            }
        });
    }

    public void requestSdkSwitch(Map<String, Object> map, final UnionCallBack<SdkSwitchEntity> callBack){
        BHttpUtil.getInstance().post(Url.PERMISSION_SWITCH, map, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.e("权限请求结果 response "+response);
                    JSONObject object = new JSONObject(response);
                    int ret = object.optInt("ret");
                    // content is taken as a string and then mapped with Gson onto SdkSwitchEntity.
                    String content = object.optString("content");
                    String msg = object.optString("msg");
                    if (ret == 1){
                        Gson gson = GsonCreator.create();
                        SdkSwitchEntity sdkSwitchEntity = gson.fromJson(content, SdkSwitchEntity.class);
                        // The entity is stored on UnionSDK's mSdkSwitch before the callback, so
                        // code reading that field from the callback already sees the new switches.
                        UnionSDK.getInstance().mSdkSwitch = sdkSwitchEntity;
                        callBack.onSuccess(sdkSwitchEntity);
                    }else {
                        if (callBack != null) {
                            callBack.onFailure(TextUtils.isEmpty(msg)?"网络异常":msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null){
                        callBack.onFailure("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.e("权限请求结果 网络异常 ");
                if (callBack != null) {
                    callBack.onFailure("网络异常");
                }
            }
        });
    }

    /**
     * Keeps re-sending the same map with the same callback until the server answers with parseable
     * JSON. A parse error retries after 1000 ms and a network failure after 2000 ms, both posted
     * on the class Handler; a readable non-1 reply stops with onFailure(msg).
     */
    public void activate(final Map<String, Object> map, final UnionCallBack unionCallBack) {
        //激活接口
        BHttpUtil.getInstance().post("https://account.example/v2/summary/activeAccept", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    LogUtil.d(content);
                    JSONObject bodyJson = new JSONObject(content);
                    int ret = bodyJson.getInt("ret");
                    if (ret == 1){
                        LogUtil.d("activate success");
                        unionCallBack.onSuccess(null);
                    }else {
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("activate 数据解释错误～");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activate(map, unionCallBack); //继续请求
                        }
                    } , 1000);
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");
                // Requires UnionSDK's context to be an Activity; any other context makes the cast
                // throw before the retry is scheduled.
                NetCheckUtils.checkNetAndDialog((Activity) UnionSDK.getInstance().getContext());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activate(map, unionCallBack); //继续请求
                    }
                } , 2000);
            }
        });
    }


    /**
     * On ret 1, hands the raw content JSONObject to onSuccess for the caller to read; otherwise
     * the server's msg is passed unchanged.
     */
    public void checkIndulge(Map<String, Object> map,final UnionCallBack unionCallBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/userAntiCheck", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    LogUtil.d("checkIndulge："+content);
                    JSONObject bodyJson = new JSONObject(content);
                    int ret = bodyJson.getInt("ret");
                    if (ret == 1){
                        JSONObject contentObject = bodyJson.getJSONObject("content");
                        LogUtil.d("checkIndulge success");
                        unionCallBack.onSuccess(contentObject);
                    }else {
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("checkIndulge 数据解释错误～");
                    unionCallBack.onFailure("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.d("activate 网络错误～");
                unionCallBack.onFailure("网络错误");
            }
        });
    }
    /**
     * Fire-and-forget upload: the extra true argument to post is interpreted by BHttpUtil, and the
     * reply or failure is only logged, so callBack is never invoked.
     */
    @Override
    public void sendAppDeviceInfo(final Map<String, Object> map, UnionCallBack callBack) {
        BHttpUtil.getInstance().post(Url.REPORT_APP_LIST, true, map,
                new BCallback() {
            @Override
            public void onResponse(String content) {
                LogUtil.d("sendAppDeviceInfo:"+content);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.d("sendAppDeviceInfo："+"网络异常");
            }
        });
    }

    public UnionCallBackWithCode getmLoginCallBack() {
        return mLoginCallBack;
    }

    /**
     * Posts to the same endpoint as registerOrLoginByVerifyCode and handles the reply the same
     * way, with "tel_num" as the account.
     */
    @Override
    public void loginByVerifyCode(final Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/clientPhoneAuthorize", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handlerLoginSucResult(content, (String) map.get("tel_num"), callBack);
            }

            @Override
            public void onFailure(IOException e) {
                callBack.onFailure(ERROR_NET_EXCEPTION , -1);
            }
        });
    }

    /**
     * Third-party authorize has no account in the request, so an empty string is passed: the
     * LoginResponse account becomes "", and the game user beans get no account.
     */
    @Override
    public void thirdAuthorize(Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/oauth/thirdOpenAuthorize", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handlerLoginSucResult(content, "" , callBack);
            }

            @Override
            public void onFailure(IOException e) {
                if (callBack != null){
                    callBack.onFailure("网络异常" , -1);
                }
            }
        });
    }

    /**
     * Phone registration returns a login-style reply, so it completes through
     * handlerLoginSucResult just as a login does, with "tel_num" as the account.
     */
    @Override
    public void registerByVerifyCode(final Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> callBack) {
        BHttpUtil.getInstance().post("https://account.example/v2/api/register/register/registerByTel", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                handlerLoginSucResult(content, (String) map.get("tel_num"), callBack);
            }

            @Override
            public void onFailure(IOException e) {
                callBack.onFailure(ERROR_NET_EXCEPTION , -1);
            }
        });
    }

    /**
     * Hashes the password concatenated with its own MD5 digest. For input p, the result is md5(p +
     * md5(p)), computed by EncryptUtil.
     */
    public static String md5Password(String password){
        return EncryptUtil.md5(password+ EncryptUtil.md5(password));
    }
}
