/*
 * Static entry points through which the user-center component calls back into the SDK, forwarding
 * each event to the UnionSDK singleton, its managers and the observer bus. Logout and
 * return-to-login both fire the shared inner logout callback and hide the floating window, but
 * only logout also clears role state and releases the socket. Real-name results become named
 * EventMessage broadcasts, chosen by a stored preference flag and the anti-addiction remaining
 * play time. The info getters return current user, device and package data as JSON strings or a
 * map.
 */
package com.evdelix.user_center;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.httpServer.AddictionManager;
import com.evdelix.core.manager.SocketManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterCallbackInner {
    /**
     * telNum is unused; the token is stored under the account of the currently logged-in SDK user,
     * not under the phone number.
     */
    public static void updateToken(Context context, String telNum, String token) {
        String account = UnionSDK.getInstance().getUserInfo().getUnion_user_account();
        NewAccountManager.addAutoLoginToken(context, account, token);
    }

    /**
     * 退出登录回调
     */
    public static void logout(Context context, String msg) {
        // The logout callback fires first, and role info, the floating window and the socket are
        // torn down only after it returns.
        UnionSDK.sLogoutInnerCallback.onSuccess(null);
        UiUtil.showShortToast(context, msg);
        SdkInfo.getInstance().setRoleInfo(null);
        UnionSDK.getInstance().clearRoleInfo();
        // 隐藏悬浮窗
        UnionSDK.getInstance().hideFloatWindow();
        // 销毁 SOCKET
        SocketManager.getInstance().releaseSocket();
    }

    /**
     * 退回到登录界面
     *
     * @param context
     * @param msg
     */
    public static void backToLogin(Context context, String msg) {
        // Stores is_show_login_tab as true in the SDK context's preferences, not the passed
        // context's. Unlike logout, role info and the socket are left untouched.
        PreferenceUtil.putBoolean(UnionSDK.getInstance().getContext(), "is_show_login_tab", true);
        UnionSDK.sLogoutInnerCallback.onSuccess(null);
        UnionSDK.getInstance().hideFloatWindow();
        UiUtil.showShortToast(context, msg);
    }

    /**
     * 跳转浏览器
     *
     * @param context
     * @param url
     */
    public static void jumpToBrowser(Context context, String url) {
        UiUtil.jumpToBrowser(context, url);
    }

    public static void realNameCallback(Context context, int statue) {
        //通知为实名认证成功
        Log.e("UserCenterDebug", "realNameCallback==>" + statue);
        // 1 is success, -1 is the page being closed by the user, and -2 is a check opened from
        // payment. Any other status does nothing.
        if (statue == 1) {
            // The payment flag takes priority over the timeout check. For example, with the flag
            // true and canPlayTime 0, real_name_suc_pay is still sent.
            boolean is_pay_show_addiction = PreferenceUtil.getBoolean(context, "is_pay_show_addiction", false);
            if (is_pay_show_addiction) {
                ObserverManager.getInstance()
                        .notifyObservers(new EventMessage("real_name_suc_pay", context));
            } else if (AddictionManager.getInstance().canPlayTime == 0) {
                ObserverManager.getInstance()
                        .notifyObservers(new EventMessage("real_name_suc_timeout", context));
            } else {
                ObserverManager.getInstance()
                        .notifyObservers(new EventMessage("real_name_suc_normal", context));
            }
            // Runs after every success branch, whichever event was sent, and re-requests indulge
            // state with four fixed flags.
            AddictionManager.getInstance().requestIndulge(true, true, false, false);
        } else if (statue == -1) {
            // Only a canPlayTime of exactly 0 selects the timeout event; any other value,
            // negatives included, selects the hint event.
            if (AddictionManager.getInstance().canPlayTime == 0) {
                ObserverManager.getInstance()
                        .notifyObservers(new EventMessage("real_name_page_cancel_timeout", context));
            } else {
                ObserverManager.getInstance()
                        .notifyObservers(new EventMessage("real_name_page_cancel_hint", context));
            }
            //主动关闭实名认证页面需更新预防沉迷的视图
            ObserverManager.getInstance().notifyObservers(new EventMessage("real_name_page_closed", context));
            AddictionManager addictionManager = AddictionManager.getInstance();
            // After the page-closed event, passes the manager's current play time, anti type,
            // message and strategy to invokePreventUI, with false and 1L fixed.
            new UiAction().invokePreventUI(UnionSDK.getInstance().getContext(), addictionManager.canPlayTime,
                    addictionManager.user_anti_type, false, 1L, addictionManager.wallowMsg, addictionManager.strategy);
        } else if (statue == -2) {
            //通知从支付页面跳过来的查看实名
            ObserverManager.getInstance()
                    .notifyObservers(new EventMessage("real_name_page_cancel_pay", context));
        }
    }

    /**
     * 重置计时循环
     */
    public static void resetLoop(int time) {
        UnionSDK.getInstance().resetLoop(time);
    }

    /**
     * 获取用户信息
     */
    public static String getUnionUserInfo() {
        // Returns null only when a put throws JSONException; otherwise returns the serialized
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", UnionSDK.getInstance().getUserInfo().getAccess_token());
            jsonObject.put("appId", UnionSDK.getInstance().getUserInfo().getUnion_app_id());
            jsonObject.put("userAccount", UnionSDK.getInstance().getUserInfo().getUnion_user_account());
            jsonObject.put("userId", UnionSDK.getInstance().getUserInfo().getUnion_user_id());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取debug信息
     */
    public static String getDebugInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", UnionSDK.getInstance().getUserInfo().getUnion_app_id());
            jsonObject.put("sdkVersion", "10.139");
            jsonObject.put("imei", DeviceInfo.getInstance().getIMEI());
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            // Comes from getVersionCode, so it is 0 whenever the package lookup fails.
            jsonObject.put("application_version", getVersionCode(UnionSDK.getInstance().getContext()));
            jsonObject.put("game_name", DeviceInfo.getInstance().getAppName());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备信息
     */
    public static HashMap getDeviceInfo() {
        HashMap<String, Object> deviceInfo = DeviceInfo.getInstance().getExtraData1();
        return deviceInfo;

    }

    /**
     * Reads the int versionCode of this app's own package. Any exception is printed and yields 0,
     * and the method is synchronized on the class.
     */
    public static synchronized int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }
}
