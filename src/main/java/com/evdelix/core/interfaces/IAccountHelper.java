package com.evdelix.core.interfaces;

import com.evdelix.core.common.bean.IsSetPwdResult;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.List;
import java.util.Map;

/**
 * 用户信息操作的接口
 */

public interface IAccountHelper {

    /**
     * 向服务器发送app安装的时候的应用商的渠道和包名
     *
     * @param requestParams
     * @param CallBack
     */
    void sendAppDeviceInfo(Map<String, Object> requestParams, final UnionCallBack CallBack);

    /**
     * 获取验证码
     *
     * @param params
     * @param callback
     */
    void requestSMSCode(Map<String, Object> params, final UnionCallBack callback);

    /**
     * 运营商授权登录
     *
     * @param params
     * @param unionCallBackWithCode
     */
    void operatorsLogin(Map<String, Object> params, UnionCallBackWithCode<LoginResponse> unionCallBackWithCode);

    /**
     * 运营商验证
     *
     * @param params
     * @param unionCallBackWithCode
     */
    void thirdAuthorize(Map<String, Object> params, UnionCallBackWithCode<LoginResponse> unionCallBackWithCode);

    /**
     * 绑定手机
     *
     * @param params   包含手机号和验证码以及用户信息的的map
     * @param callback 绑定手机回调
     */
    void bindTel(Map<String, Object> params, final UnionCallBack callback);

    /**
     * 注册
     *
     * @param params
     * @param callback
     */
    void register(Map<String, Object> params, final UnionCallBack<List<GameUserBean>> callback);

    /**
     * 验证码或一键注册/登录
     *
     * @param params
     * @param callback
     */
    void registerOrLoginByVerifyCode(Map<String, Object> params, final UnionCallBackWithCode<LoginResponse> callback);

    /**
     * 登录
     *
     * @param requestParams
     * @param callback
     */
    void login(boolean islocalUser, Map<String, Object> requestParams, final UnionCallBackWithCode<LoginResponse> callback);

    /**
     * 密码重置
     *
     * @param params
     * @param callback
     */
    void resetPassword(Map<String, Object> params, final UnionCallBack callback);

    /**
     * 查询帐号是否已设置密码，结果带设置密码用的 token
     *
     * @param params
     * @param callback
     */
    void isSetPassword(Map<String, Object> params, final UnionCallBack<IsSetPwdResult> callback);

    /**
     * 设置帐号密码
     *
     * @param params
     * @param callback
     */
    void setPassword(Map<String, Object> params, final UnionCallBack callback);

    /**
     * 判断手机号是否存在
     *
     * @param params
     * @param callback
     */
    void checkTelExists(Map<String, Object> params, final UnionCallBack callback);

    /**
     * 判断手机号是否绑定
     *
     * @param params
     * @param callback
     */
    void checkBindTel(Map<String, Object> params, final UnionCallBack<Boolean> callback);

    /**
     * 忘记密码
     *
     * @param params
     * @param callback
     */
    void forgetPassword(Map<String, Object> params, final UnionCallBack callback);

    /**
     * 获取注册基本信息
     * @param params
     * @param unionCallBack
     */
    void getRegisterInfo(Map<String, Object> params, UnionCallBack<UserInfo> unionCallBack);

    /**
     * 验证手机是否重复注册
     *
     * @param params
     * @param unionCallBack
     */
    void verifyPhoneDuplicate(Map<String, Object> params, UnionCallBack unionCallBack);

    /**
     * 验证码登录
     *
     * @param params
     * @param callback
     */
    void loginByVerifyCode(Map<String, Object> params, UnionCallBackWithCode<LoginResponse> callback);

    /**
     * 验证码注册
     *
     * @param params
     * @param callback
     */
    void registerByVerifyCode(Map<String, Object> params, UnionCallBackWithCode<LoginResponse> callback);

    /**
     * 客官号注册
     *
     * @param params
     * @param callback
     */
    void verifyCheck(Map<String, Object> params, UnionCallBack callback);

    /**
     * 查询是否可以领取验证码礼包
     *
     * @param params
     * @param callback
     */
    void checkActGift(Map<String, Object> params, UnionCallBack callback);

}
