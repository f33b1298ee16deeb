/*
 * Posts request parameter maps to server endpoints through HttpUtil and turns each JSON reply into
 * a call on the caller's UnionCallBack. Each request method passes its map, a fixed Url constant
 * and an anonymous okhttp3 Callback to HttpUtil.post. A reply is read as an object with an int
 * "ret": 1 means success, and any other value forwards the server's "msg" text to onFailure.
 * Transport errors, non-200 statuses and unparsable bodies become fixed failure messages, except
 * in activate, which resends the same request a second later through a Handler held by the one
 * shared instance that getInstance builds.
 */
package com.evdelix.core.httpServer;

import android.os.Handler;

import com.evdelix.core.common.bean.IsSetPwdResult;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.IAccountHelper;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.HttpUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.plugin_common_classes.GameUserBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance can create this class, because the constructor is private, so every caller
 * shares the same Handler.
 */
public class AccountHttpHelper implements IAccountHelper {
    /**
     * Stays null until the first getInstance call and is then reused for the life of the process.
     */
    private static AccountHttpHelper sInstance;
    /**
     * Used only by activate to schedule its delayed resends; the Runnables it posts run on the
     * looper this Handler was bound to when it was created.
     */
    private Handler mHandler;
    private AccountHttpHelper(){
        // The no-argument Handler constructor binds to the Looper of the calling thread, so the
        // first getInstance call must happen on a thread that has a Looper, such as the main
        // thread; otherwise construction throws.
        mHandler = new Handler();
    }

    /**
     * Creates the instance lazily on the first call, with no synchronization, and returns that
     * same object on every later call.
     */
    public static AccountHttpHelper getInstance(){
        if (sInstance == null){
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * Reports a success or a server-side refusal (ret not 1) to the callback, but never reports
     * network, HTTP-status or parse failures. Those cases log and resend the same map and callback
     * after 1000 ms, so the callback stays silent until some attempt yields a parsable reply with
     * a "ret" field.
     */
    public void activate(final Map<String, Object> map, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(Url.ACTIVATE_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("activate 网络错误～");
                // Each retry is a full new call to activate, so a later failure schedules yet
                // another retry one second on; map and callback are final so the Runnable can
                // capture them.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activate(map,unionCallBack);
                    }
                },1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read a second time further down.
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                // Only status 200 is treated as a reply to parse; any other code, including other
                // 2xx codes, falls to the retry branch.
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // getInt throws JSONException when "ret" is absent or not numeric, so a
                        // body such as {"msg":"x"} goes to the catch and is retried instead of
                        // reported.
                        int ret = json.getInt("ret");

                        // Success carries no data here: onSuccess receives null, and callers must
                        // not expect a payload.
                        if (ret == 1) {
                            LogUtil.d("activate success");
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        // A body that is not valid JSON, or a reply with ret not 1 that lacks
                        // "msg", ends here and is sent again after one second.
                        e.printStackTrace();
                        LogUtil.d("activate 数据解释错误～");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activate(map,unionCallBack);
                            }
                        },1000);
                    }

                } else {
                    // response.message() is the HTTP reason phrase, not anything from the body; it
                    // is only logged before the resend.
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    LogUtil.d("activate 服务器出错了～");
                    // Same fixed one-second delay as the other two retry points, with no backoff
                    // between attempts.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activate(map,unionCallBack);
                        }
                    },1000);
                }

            }
        });
    }

    /**
     * Unlike activate, every failure path ends in exactly one onFailure call, with no retry. On
     * success it builds a LoginResponse from the request map and the reply's "content" object.
     */
    public void login(final Map<String, Object> map, final UnionCallBack<LoginResponse> unionCallBack) {
        HttpUtil.getInstance().post(Url.LOGIN_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                // A transport failure surfaces to the caller only as the fixed network-error text;
                // the exception itself is only logged.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // the body carries the authorize code, so it is not logged
                String body = response.body().string();
                // The body has already been consumed at this point, so non-200 replies are read
                // and discarded without being logged.
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");

                        if (ret == 1) {
                            // getJSONObject throws if "content" is missing or not an object, and
                            // the catch below turns that into the parse-error failure even though
                            // ret was 1.
                            JSONObject contentJson = json.getJSONObject("content");
                            LoginResponse loginResponse = new LoginResponse();
                            // The account is copied from the caller's request map, not from the
                            // reply, so the map must hold a String under "union_user_account"; a
                            // missing key yields a null account.
                            loginResponse.setUnionUserAccount((String) map.get("union_user_account"));
                            loginResponse.setAuthorizeCode(contentJson.getString("authorize_code"));
                            // For example, content {"authorize_code":"c","is_new_user":true} gives
                            // a LoginResponse with code "c" and newUser true; a missing or
                            // non-boolean is_new_user sends the whole reply to the parse-error
                            // path.
                            loginResponse.setNewUser(contentJson.getBoolean("is_new_user"));

                            LogUtil.d("UnionSDK login onSuccess");
                            unionCallBack.onSuccess(loginResponse);
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // No partially filled LoginResponse is passed on; any JSON error after
                        // ret==1 replaces the success with this failure.
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    // The caller sees only this fixed server-error text; the status code and
                    // reason phrase are only logged.
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });

    }

    /**
     * The callback is typed for a list of GameUserBean, yet the success path below passes null, so
     * a caller must treat success as a bare acknowledgement.
     */
    @Override
    public void register(Map<String, Object> map, final UnionCallBack<List<GameUserBean>> unionCallBack) {
        HttpUtil.getInstance().post(Url.REGISTER_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            // No part of the body is read beyond "ret" on success.
                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });
    }

    /**
     * On success passes the integer in "content" to the raw callback, autoboxed to an Integer, so
     * a caller must cast the result to Integer.
     */
    public void abTest(Map<String,Object> map, final UnionCallBack unionCallBack){
        HttpUtil.getInstance().post(Url.AB_TEST, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            // Here "content" is read as a number, not an object:
                            // {"ret":1,"content":2} calls onSuccess(2), while a missing or
                            // non-numeric content goes to the parse-error failure.
                            int content = json.getInt("content");
                            unionCallBack.onSuccess(content);

                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });
    }

    /**
     * Returns the account name and password the server holds for the request, both read from the
     * reply's "content" object into a new UserInfo.
     */
    @Override
    public void getRegisterInfo(Map<String, Object> map, final UnionCallBack<UserInfo> unionCallBack){
        HttpUtil.getInstance().post(Url.GET_REGISTER_INFO_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // the body carries the password, so it is not logged
                String body = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            // Both fields below must be present as strings; if either is missing,
                            // JSONException skips onSuccess and reports the parse error instead.
                            JSONObject contentJson = json.getJSONObject("content");
                            UserInfo info = new UserInfo();
                            info.setUserAccount(contentJson.getString("union_user_account"));
                            // The password comes from the "union_password_str" field of the reply,
                            // which the note above keeps out of the logs.
                            info.setPassword(contentJson.getString("union_password_str"));
                            unionCallBack.onSuccess(info);

                        } else {
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });

    }

    /**
     * Maps the server's integer flag to a Boolean: onSuccess(true) only when content.is_bind
     * equals 1.
     */
    @Override
    public void checkBindTel(Map<String, Object> map, final UnionCallBack<Boolean> unionCallBack){
        HttpUtil.getInstance().post(Url.CHECK_BIND_TEL_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            JSONObject contentJson = json.getJSONObject("content");
                            // Any other integer, such as 0 or 2, gives false; a missing or
                            // non-numeric is_bind is a parse error, not false.
                            int isBind = contentJson.getInt("is_bind");
                            if (isBind == 1){
                                unionCallBack.onSuccess(true);
                            } else {
                                unionCallBack.onSuccess(false);
                            }


                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });
    }

    /**
     * Same flow as activate up to the callback, but every failure is reported once, with no retry;
     * success passes null.
     */
    @Override
    public void bindTel(Map<String, Object> map, final UnionCallBack unionCallBack){
        HttpUtil.getInstance().post(Url.BIND_TEL_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");

                        // ret==1 is the only success signal; no "content" is read.
                        if (ret == 1) {
                            unionCallBack.onSuccess(null);


                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });
    }

    /**
     * Success carries no data; any delivery of the code itself happens outside this reply.
     */
    @Override
    public void requestSMSCode(Map<String, Object> map, final UnionCallBack unionCallBack){
        HttpUtil.getInstance().post(Url.REQUEST_SMS_CODE_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200){
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");
                        if (ret == 1){

                            unionCallBack.onSuccess(null);
                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    // This path reports the text 服务器错误～, which differs from the 服务器出错了～ used by
                    // the other methods, so callers matching on exact text must allow for both.
                    unionCallBack.onFailure("服务器错误～");
                }

            }
        });
    }

    @Override
    public void checkTelExists(Map<String, Object> map, final UnionCallBack unionCallBack){
    }

    /**
     * Sends the request without any way to report back: both callback paths only log, so the
     * caller learns nothing about the outcome.
     */
    public void checkSMSCode(Map<String, Object> map){
        HttpUtil.getInstance().post(Url.CHECK_SMS_CODE_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // This logs the ResponseBody object's string form, not the content, since the body
                // is never read here.
                LogUtil.d("response body = " + response.body());
                // Because the body is never consumed, closing the response here is what releases
                // the underlying connection and its resources.
                response.close();

            }
        });
    }

    /**
     * Same success and failure mapping as bindTel, posted to the reset-password endpoint; success
     * passes null.
     */
    @Override
    public void resetPassword(Map<String, Object> map, final UnionCallBack unionCallBack){
        HttpUtil.getInstance().post(Url.RESET_PASSWORD_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");

                        if (ret == 1) {

                            unionCallBack.onSuccess(null);

                        } else {
                            String msg = json.getString("msg");
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });
    }


    /**
     * Posts to the forgot-password endpoint with the same ret/msg handling; unlike resetPassword,
     * it also logs the server's msg before passing it on.
     */
    @Override
    public void forgetPassword(Map<String, Object> map, final UnionCallBack unionCallBack){
        HttpUtil.getInstance().post(Url.FORGET_PASSWORD_URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(body);
                        int ret = json.getInt("ret");

                        if (ret == 1) {

                            unionCallBack.onSuccess(null);

                        } else {
                            // A ret other than 1 with no "msg" field throws here and is reported
                            // as the parse error instead of a server message.
                            String msg = json.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }

                } else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }

            }
        });
    }

    @Override
    public void registerOrLoginByVerifyCode(Map<String, Object> map, final UnionCallBackWithCode<LoginResponse> callBack){

    }


    public void registerByPassword(Map<String, Object> map, final UnionCallBack<LoginResponse> callBack){


    }

    public void getQrCode(Map<String, Object> map, final UnionCallBack<String> unionCallBack){


    }

    @Override
    public void sendAppDeviceInfo(Map<String, Object> map, final UnionCallBack unionCallBack){

    }

    public void registerOrLoginByTelAndVerifyCode(Map<String, Object> map, UnionCallBack<LoginResponse> callBack) {

    }

    @Override
    public void isSetPassword(Map<String, Object> map, UnionCallBack<IsSetPwdResult> callBack) {

    }

    @Override
    public void setPassword(Map<String, Object> map, UnionCallBack callBack) {

    }

    @Override
    public void verifyCheck(Map<String, Object> map, UnionCallBack callBack) {

    }

    @Override
    public void verifyPhoneDuplicate(Map<String, Object> map, UnionCallBack unionCallBack) {

    }

    @Override
    public void operatorsLogin(Map<String, Object> map, UnionCallBackWithCode<LoginResponse> callBack) {

    }

    @Override
    public void thirdAuthorize(Map<String, Object> map, UnionCallBackWithCode<LoginResponse> callBack) {

    }

    @Override
    public void login(boolean islocalUser, Map<String, Object> map, UnionCallBackWithCode<LoginResponse> callBack) {

    }

    @Override
    public void loginByVerifyCode(Map<String, Object> map, UnionCallBackWithCode<LoginResponse> callBack) {

    }

    @Override
    public void registerByVerifyCode(Map<String, Object> map, UnionCallBackWithCode<LoginResponse> callBack) {

    }

    @Override
    public void checkActGift(Map<String, Object> map, UnionCallBack callBack) {

    }
}
