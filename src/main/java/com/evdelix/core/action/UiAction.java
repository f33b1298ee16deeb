/*
 * Opens the SDK's screens (login, phone binding, payment, anti-addiction, notices, web pages and
 * others) by reflection. Each method looks up com.evdelix.sdk.invoke.InvokeUi by name, finds one
 * method on it by its exact parameter types, creates a fresh instance and invokes that method with
 * the caller's arguments. Because the UI class is reached only through a string, this code
 * compiles without it. No state is kept between calls. A missing class or method, a failing
 * constructor or an exception from the target is printed and swallowed, so callers get no result
 * and no error signal.
 */
package com.evdelix.core.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evdelix.core.common.bean.LoginInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkSwitchEntity;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.httpServer.NewAccountHttpHelper;
import com.evdelix.core.interfaces.UnionCallBack;

import java.lang.reflect.Method;
import java.util.List;

public class UiAction {
    /**
     * 调用登录ui
     * @param context
     */
    void invokeLoginUI(Context context) {
        // The value stored under the key "cur" is read as an account name. The code needs
        // findPassword to return a non-null string here. An empty value means there is no saved
        // account, and UserInfo is then passed on with no fields set.
        UserDao userDao = UserDao.getInstance(context);
        UserInfo userInfo = new UserInfo();
        String userAccount = userDao.findPassword("cur");
        if (!userAccount.isEmpty()) {
            userInfo.setUserAccount(userAccount);
            // The password is looked up with the account name as its key, so the account and its
            // password are filled in together or not at all.
            userInfo.setPassword(userDao.findPassword(userAccount));
        }

        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // getDeclaredMethod matches parameter classes exactly, so the target must declare
            // (Context, UserInfo). A subtype or supertype in its signature would not be found, and
            // the NoSuchMethodException would end up in the catch below.
            Method method = clazz.getDeclaredMethod("invokeMain", Context.class,UserInfo.class);
            // newInstance needs an accessible no-argument constructor. A new InvokeUi is built on
            // every call, so nothing set on one instance carries over to the next.
            method.invoke(clazz.newInstance(), context,userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用登录ui
     * @param context
     */
    void invokeLoginUI(Context context,boolean psdClear) {
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // The flag is looked up as the primitive boolean.class. invoke boxes psdClear and
            // reflection unboxes it again, so a target declared with Boolean would not match this
            // lookup.
            Method method = clazz.getDeclaredMethod("invokeLogin", Context.class, boolean.class);
            method.invoke(clazz.newInstance(), context, psdClear);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用绑定手机号Ui
     * @param context
     */
    public void invokeBindTelUI(Context context){

        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeBindTel", Context.class);
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 新版本调用支付ui
     */
    public void invokeNewPayUI(Context context,UnionUserInfo unionUserInfo,PayInfo payInfo,int user_anti_type,String notify){


        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // These five classes must line up, in order, with the arguments on the next line.
            // user_anti_type is looked up as int.class, so a target declared with Integer would
            // not be found.
            Method method = clazz.getDeclaredMethod("invokeNewPay", Context.class,UnionUserInfo.class,PayInfo.class,int.class,String.class);
            method.invoke(clazz.newInstance(),context, unionUserInfo, payInfo,user_anti_type,notify);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 调用空支付ui
     */
    void invokeEmptyPayUI(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo) {
        try {

            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeEmptyPayActivity", Context.class, UnionUserInfo.class, PayInfo.class);
            method.invoke(clazz.newInstance(), context, unionUserInfo, payInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * 调用退出ui
     * @param contex
     */
    void invokeExitUI(Context contex) {


        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeExit", Context.class);
            method.invoke(clazz.newInstance(), contex);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    void invokeMiniGameUI(Activity activity,UnionCallBack<Integer> callBack)
    {


        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // Activity.class, not Context.class, is the lookup type here, so the target must
            // declare Activity as its first parameter. The callback is passed through unchanged,
            // and since this method returns nothing, any result reaches the caller only through
            // it.
            Method method = clazz.getDeclaredMethod("invokeMiniGame", Activity.class, UnionCallBack.class);
            method.invoke(clazz.newInstance(), activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * 调用运营公告ui
     * @param context
     * @param place
     * @param url
     */
    public void invokeOperateNoticeUI(Context context, int place, String url) {


        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeOperateNoticeUI", Context.class, int.class, String.class);
            method.invoke(clazz.newInstance(), context, place, url);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 调用防沉迷ui
     * @param context
     * @param canPlayTime 可游戏时间
     * @param userType  用户类型
     * @param withSureButton  是否有确认按钮
     * @param lastLoginTime  上次登录时间
     * @param msg 提示信息
     * @param strategy   策略
     */
    public void invokePreventUI(Context context, long canPlayTime, int userType, boolean withSureButton, long lastLoginTime, String msg, int strategy) {




        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // The seven classes must match the target in order: Context, long, int, boolean, long,
            // String, int. canPlayTime and lastLoginTime share a type, so swapping them would
            // still compile and resolve, but would send each value to the wrong parameter.
            Method method = clazz.getDeclaredMethod("invokePrevent", Context.class, long.class, int.class, boolean.class, long.class, String.class, int.class);
            method.invoke(clazz.newInstance(), context, canPlayTime, userType, withSureButton, lastLoginTime, msg, strategy);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    public void invokeLoginSuccessUI(Context context,String unionShowName){
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeLoginSuccess", Context.class, String.class);
            method.invoke(clazz.newInstance(), context, unionShowName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeProxyUI(Context context,String targetType){
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // The target name is a plain string that the compiler never checks. A rename on the
            // InvokeUi side shows up only as a printed NoSuchMethodException at run time.
            Method method = clazz.getDeclaredMethod("invokeProxySuccess", Context.class, String.class);
            method.invoke(clazz.newInstance(), context, targetType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeVerifiCodeUI(Context contex,int verifiType)
    {
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeVerifiCode", Context.class, int.class);
            method.invoke(clazz.newInstance(), contex, verifiType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokePermissionDialog(Context context,String msg){
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokePermissionActivity", Context.class, String.class);
            method.invoke(clazz.newInstance(), context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeVipDialog(Context context,String qq,String msg,String id){
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // The three Strings are passed by position as qq, msg, id. Because they share one
            // type, the lookup cannot catch a mix-up in their order.
            Method method = clazz.getDeclaredMethod("invokeVipServicerActivity", Context.class, String.class, String.class,String.class);
            method.invoke(clazz.newInstance(), context, qq, msg,id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeComeInVipDialog(Context context,String phone)
    {
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeComeInVipActivity", Context.class, String.class);
            method.invoke(clazz.newInstance(), context,  phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokePayPreventDialog(Context context,String msg){
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokePayPrevent", Context.class, String.class);
            method.invoke(clazz.newInstance(), context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用旧账号迁移ui
     */
    public void invokeTransferUI(Context context, LoginInfo loginInfo) {
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("invokeTransfer", Context.class, LoginInfo.class);
            method.invoke(clazz.newInstance(), context, loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeSelectGameUidUI(Context context,List gameUids) {
        try {
            Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            // Generic types are erased, so List.class matches a target parameter declared as any
            // List<...>. The raw list is passed on without any check of its element type.
            Method method = clazz.getDeclaredMethod("invokeSelectGameUidActivity", Context.class, List.class);
            method.invoke(clazz.newInstance(), context, gameUids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, this one is static, so it can be called without a UiAction.
     * context and bundle are final because the anonymous callback captures them.
     */
    public static void invokeWebActivity(final Context context, final Bundle bundle, final boolean needRequestSdkSwitch){
        if(needRequestSdkSwitch){
            // With the flag set, the page opens only after requestSdkSwitch reports success. The
            // SdkSwitchEntity is not read here, so the request serves only as a gate.
            NewAccountHttpHelper.getInstance().requestSdkSwitch(null,new UnionCallBack<SdkSwitchEntity>() {
                @Override
                public void onSuccess(SdkSwitchEntity sdkSwitchEntity) {
                    try {
                        Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
                        Method method = clazz.getDeclaredMethod("invokeWebActivity", Context.class, Bundle.class);
                        method.invoke(clazz.newInstance(), context,bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure the page is not opened, and the error string is dropped.
                @Override
                public void onFailure(String error) {

                }
            });
        }else{
            // Without the flag, the page opens at once, using the same lookup as in onSuccess.
            try {
                Class clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
                Method method = clazz.getDeclaredMethod("invokeWebActivity", Context.class, Bundle.class);
                method.invoke(clazz.newInstance(), context,bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
