/*
 * Routes SDK UI requests to screens and one background service loaded from a plugin package. Most
 * methods build a DLIntent from UnionSDK.getPluginPackageName() and a plugin class, attach extras
 * under string keys, and hand it to the DLPluginManager instance for the given context. invokePay
 * and invokeVerifiCode instead start a plain Intent on the context, and the login-success paths go
 * through HostProxyActivity.enter. Login entry and phone binding are delegated to an ILoginApi
 * chosen once in the constructor. invokeGameNotice also sets the static PushManager.sNoticeShowed
 * flag.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.api.SdkApi;
import com.evdelix.core.common.bean.LoginInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.interfaces.IReflex;
import com.evdelix.core.server.push.PushManager;
import com.evdelix.core.utils.ActivityCache;
import com.evdelix.darkhorse_ui.activity.BecomeVipNoticeActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixAccountLoginActivity;
import com.evdelix.darkhorse_ui.activity.ExitActivity;
import com.evdelix.darkhorse_ui.activity.HostProxyActivity;
import com.evdelix.darkhorse_ui.activity.InheritAccountActivity;
import com.evdelix.darkhorse_ui.activity.OperateNoticeActivity;
import com.evdelix.darkhorse_ui.activity.PayAntiAddictionActivity;
import com.evdelix.darkhorse_ui.activity.PermissionActivity;
import com.evdelix.darkhorse_ui.activity.PreventActivity;
import com.evdelix.darkhorse_ui.activity.VerifyCodeActivity;
import com.evdelix.darkhorse_ui.activity.VipServicerActivity;
import com.evdelix.darkhorse_ui.pay.NativePayActivity;
import com.evdelix.darkhorse_ui.pay.WebPayActivity;
import com.evdelix.darkhorse_ui.service.AnalysisService;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

import org.json.JSONArray;

/**
 * invokeMain, invokePay, invokeExit, startService and stopService override IReflex; the other
 * public methods are declared only here.
 */
public class InvokeUi implements IReflex {

    /**
     * Login strategy fixed at construction; invokeMain and invokeBindTel forward to it, so a later
     * change to UnionSDK.sdkApi does not affect an existing InvokeUi.
     */
    private ILoginApi loginApi ;

    /**
     * LoginApi9570 is chosen only when UnionSDK.sdkApi is exactly SdkApi.Api9570; any other value,
     * including null, gets LoginApi.
     */
    public InvokeUi() {
        if (UnionSDK.sdkApi == SdkApi.Api9570){
            loginApi = new LoginApi9570();
        } else {
            loginApi = new LoginApi();
        }
    }

    /**
     * 代理首页登录
     * @param context
     * @param userInfo
     */
    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        // Which first screen appears depends on the strategy; each one checks the first-launch
        // state and saved logout flag in its own way.
        loginApi.invokeMain(context,userInfo);
    }

    /**登录界面（切换账号／个人中心／退出登录）
     * @param context
     * @param cleanPsd
     */
    public void invokeLogin(Context context, boolean cleanPsd) {
        // This is the same activity that LoginApi9570 shows when no current account exists or
        // after a logout; the boolean is passed under the key psdClear.
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixAccountLoginActivity.class);
        intent.putExtra("psdClear", cleanPsd);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        // Unlike invokeNewPay, WebPayActivity is started by the context itself rather than through
        // the plugin manager.
        Intent intent = new Intent();
        intent.setClass(context, WebPayActivity.class);
        // Both beans travel as Serializable values in one Bundle under pay_user_info and pay_info,
        // the same keys invokeNewPay uses.
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_user_info", userInfo);
        bundle.putSerializable("pay_info", payInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The account and request code go to the strategy; LoginApi9570 forwards both to
     * EvdelixLoginBindActivity.enter, while LoginApi starts its bind screen without them.
     */
    public void invokeBindTel(Context context,String unionUserAccount,int requestCode){
        loginApi.invokeBindTel(context,unionUserAccount,requestCode);
    }

    /**
     * Same extras as invokePay, but NativePayActivity is launched as a plugin activity through
     * DLPluginManager.
     */
    public void invokeNewPay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), NativePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_user_info", userInfo);
        bundle.putSerializable("pay_info", payInfo);
        intent.putExtras(bundle);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    /**退出游戏
     * @param context
     */
    @Override
    public void invokeExit(Context context) {
        // A new PushManager is created on each call to read the exit push entries, and the result
        // decides which of the two intents is built.
        JSONArray array = new PushManager().getExitPushInfo();
        DLIntent intent = new DLIntent();
        // When entries exist they are passed as one JSON string under exit_push; when the array is
        // null or empty, the same ExitActivity is requested with no extra but with
        // FLAG_ACTIVITY_REORDER_TO_FRONT. For example, a two-entry array gives an intent carrying
        // exit_push and no flag.
        if (array != null && array.length() > 0) {
            intent.setPluginClass(ExitActivity.class);
            intent.setPluginPackage(UnionSDK.getPluginPackageName());
            intent.putExtra("exit_push", array.toString());
        } else {
            intent.setPluginPackage(UnionSDK.getPluginPackageName());
            intent.setPluginClass(ExitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    /**计费点防沉迷提醒
     * @param context
     */
    public void invokeAntiAddictionDialog(Context context) {
    }

    /**游戏运营消息
     * @param context
     * @param event
     * @param block
     */
    public void invokeOperateNoticeUI(Context context, int event, String block) {
        // block is stored under url and event under place; invokeGameNotice opens the same
        // activity with notice_info instead.
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), OperateNoticeActivity.class);
        intent.putExtra("url", block);
        intent.putExtra("place", event);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void startService(Context context) {
        // startService and stopService build identical intents for AnalysisService, so a stop
        // names the same plugin service that was started.
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), AnalysisService.class);
        DLPluginManager.getInstance(context).startPluginService(context,
                intent);
    }

    @Override
    public void stopService(Context context) {
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), AnalysisService.class);
        DLPluginManager.getInstance(context).stopPluginService(context, intent);
    }

    public void invokeGameNotice(Context context, int requestCode) {
        // With a null or empty notice array the method returns without launching anything, setting
        // the flag or throwing.
        JSONArray array = new PushManager().getNoticeInfo();
        if (array != null && array.length() > 0) {
            PushManager.sNoticeShowed = true;
            DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), OperateNoticeActivity.class);
            intent.putExtra("notice_info", array.toString());
            // A start for result needs an Activity context; any other context with pending notices
            // ends in a RuntimeException, by which point sNoticeShowed is already true.
            if (context instanceof Activity) {
                DLPluginManager.getInstance(context).startPluginActivityForResult(context,
                        intent, requestCode);
            } else {
                throw new RuntimeException("please give Activity");
            }
        }
    }

    /**
     * 继承账号
     */
    public void invokeTransfer(Context context, LoginInfo loginInfo) {
        // The whole LoginInfo goes to InheritAccountActivity under account_info_key.
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), InheritAccountActivity.class);
        dlIntent.putExtra("account_info_key", loginInfo);
        DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
    }

    /**验证码界面（继承账号／找回密码）
     * @param context
     * @param type
     */
    public void invokeVerifiCode(Context context, int type) {
        // Started directly on the context like invokePay; type goes under verifi_type.
        Intent intent = new Intent();
        intent.setClass(context, VerifyCodeActivity.class);
        intent.putExtra("verifi_type", type);
        context.startActivity(intent);
    }

    /**登录中转页到渠道登录
     * @param context
     * @param account
     */
    public void invokeLoginSuccess(Context context, String account) {
        // The third argument is 1 here, 2 in invokeProxySuccess (with an empty account and a
        // target type), and 3 in both login strategies when they resume a session.
        HostProxyActivity.enter(context, account, 1);
    }

    /**sdk登录中转页
     * @param context
     * @param targetType
     */
    public void invokeProxySuccess(Context context, String targetType) {
        HostProxyActivity.enter(context, "", 2, targetType);
    }

    /**防沉迷界面
     * @param context
     * @param infoType
     * @param userType
     * @param userExitTime
     * @param userTipsMessage
     */
    public void invokePrevent(Context context, int infoType, int userType, long userExitTime, String userTipsMessage) {
        // Any PreventActivity held by ActivityCache is finished before the new one starts. Note
        // the key names: infoType goes under authType and userExitTime under lastLoginTime.
        ActivityCache.finishSingleActivityByClass(PreventActivity.class);
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), PreventActivity.class);
        dlIntent.putExtra("authType", infoType);
        dlIntent.putExtra("userType", userType);
        dlIntent.putExtra("lastLoginTime", userExitTime);
        dlIntent.putExtra("msg", userTipsMessage);
        DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
    }

    public void invokePayPrevent(Context context,String userTipsMessage) {
        // Same finish-then-start order as invokePrevent, here for PayAntiAddictionActivity with
        // only the message extra.
        ActivityCache.finishSingleActivityByClass(PayAntiAddictionActivity.class);
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), PayAntiAddictionActivity.class);
        dlIntent.putExtra("msg", userTipsMessage);
        DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
    }

    public void invokePermissionActivity(Context context,String permissionMsg) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), PermissionActivity.class);
        // permissionMsg is the only extra, under a key of the same name.
        dlIntent.putExtra("permissionMsg", permissionMsg);
        DLPluginManager.getInstance(context).startPluginActivity(context,dlIntent);
    }

    public void invokeVipServicerActivity(Context context,String vipQQ,String vipMsg,String vipId) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), VipServicerActivity.class);
        // The three strings are passed under keys matching their parameter names.
        dlIntent.putExtra("vipQQ",vipQQ);
        dlIntent.putExtra("vipMsg",vipMsg);
        dlIntent.putExtra("vipId",vipId);
        DLPluginManager.getInstance(context).startPluginActivity(context,dlIntent);
    }

    public void invokeComeInVipActivity(Context context,String phone) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), BecomeVipNoticeActivity.class);
        // phone is the only extra BecomeVipNoticeActivity receives.
        dlIntent.putExtra("phone", phone);
        DLPluginManager.getInstance(context).startPluginActivity(context,dlIntent);
    }

}
