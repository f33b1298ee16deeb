/*
 * Static entry points that forward host-app calls to the shared UnionSDK instance, so callers
 * never touch UnionSDK.getInstance() themselves. Account, payment, exit and config calls pass
 * straight through, along with the host Activity's lifecycle, activity-result and permission
 * callbacks. Only three methods do more than a direct forward: setPackageName writes a static
 * UnionSDK field, init first records the channel in the SdkInfo singleton, and showFloatWindow
 * reaches into a UnionSDK member.
 */
package com.evdelix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;

import org.json.JSONObject;

public class UnionSdkInner {


    public static void setPackageName(String packageName) {
        // Writes the static field directly rather than going through getInstance(), so it can be
        // called before any UnionSDK instance is requested.
        UnionSDK.sPackageName = packageName;

    }

    public static void setLogoutCallBack(UnionCallBack callBack) {
        UnionSDK.getInstance().setLogoutCallBack(callBack);
    }

    public static void init(Context context, String unionChannel, UnionCallBack callBack) {
        // The channel is stored in SdkInfo before UnionSDK.init is called, so the value is already
        // set while init runs.
        SdkInfo.getInstance().setUnionChannel(unionChannel);
        UnionSDK.getInstance().init(context, callBack);
    }

    public static void login(Context context, UnionCallBack callBack) {
        UnionSDK.getInstance().login(context, callBack);
    }

    public static void logout(Context context, UnionCallBack callBack) {
        UnionSDK.getInstance().logout(context, callBack);
    }

    public static void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        UnionSDK.getInstance().onLoginRsp(context, unionUserInfo);
    }

    public static void showFloatWindow() {
        // There is no null check here, so this throws a NullPointerException if UnionSDK's
        // mUserCenterAdpater field has not been assigned when this is called.
        UnionSDK.getInstance().mUserCenterAdpater.showFloatWindow();
    }

    public static void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        UnionSDK.getInstance().pay(context, payInfo, callBack);
    }

    public static void uploadUserData(Activity activity, JSONObject userDataJson) {
        UnionSDK.getInstance().uploadUserData(activity, userDataJson);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the host Activity's result unchanged; requestCode matching happens in UnionSDK.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void exit(Context context, ExitCallBack exitCallBack) {
        UnionSDK.getInstance().exit(context, exitCallBack);
    }

    public static void registerSdkProtocol(ISdkProtocol protocol) {
        UnionSDK.getInstance().registerSdkProtocol(protocol);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each lifecycle forward below is meant to be called from the matching callback of the
        // host Activity.
        UnionSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    public static void onStart(Activity activity) {
        UnionSDK.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        UnionSDK.getInstance().onStop(activity);
    }

    public static void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        UnionSDK.getInstance().onDestroy(activity);
    }

    public static void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both arrays are handed on as received, in the order the platform supplied them.
        UnionSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void setSdkConfig(JSONObject json) {
        UnionSDK.getInstance().setSdkConfig(json);
    }
}
