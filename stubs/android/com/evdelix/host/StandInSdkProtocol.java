// Stand-in for the host side of ISdkProtocol (outside code): the host's user center, alipay
// app, mini program, feedback service and analytics are outside services. The user center calls
// are recorded in static fields a run can print; payments answer "not paid" through their
// callbacks; the rest is logged. DLPluginManager registers it when it is first created.
package com.evdelix.host;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;

public class StandInSdkProtocol implements ISdkProtocol {
    private static final String TAG = "StandInSdkProtocol";
    public static final String PAY_NOT_DONE = "支付未完成";

    /** What the last showUsercenter was handed, and how often user center calls came. */
    public static int showUsercenterCount;
    public static Activity usercenterActivity;
    public static UnionUserInfo usercenterUserInfo;
    public static String usercenterDeviceJson;
    public static String usercenterRoleJson;
    public static String usercenterUrl;
    public static int dismissUsercenterCount;
    public static int userRealNameType = -1;
    /** The last payment started: "startAlipay <url>", "startNowpayAlipay <url>" or "startMiniProgram <url>". */
    public static String lastPayStarted;

    @Override
    public void showUsercenter(Activity activity, UnionUserInfo userInfo, String deviceJson, String roleJson, String url) {
        showUsercenterCount++;
        usercenterActivity = activity;
        usercenterUserInfo = userInfo;
        usercenterDeviceJson = deviceJson;
        usercenterRoleJson = roleJson;
        usercenterUrl = url;
        Log.d(TAG, "showUsercenter url=" + url + " device=" + deviceJson + " role=" + roleJson);
    }

    @Override
    public void dismissUsercenter(Activity activity) {
        dismissUsercenterCount++;
        Log.d(TAG, "dismissUsercenter");
    }

    @Override
    public void pgyFeedbackReigster(Context context) {
        Log.d(TAG, "pgyFeedbackReigster: no feedback service");
    }

    @Override
    public void startAlipay(Activity activity, String payUrl, UnionCallBack callBack) {
        Log.d(TAG, "startAlipay " + payUrl);
        lastPayStarted = "startAlipay " + payUrl;
        answerUnpaid(callBack);
    }

    @Override
    public void startNowpayAlipay(Activity activity, String payUrl, UnionCallBack callBack) {
        Log.d(TAG, "startNowpayAlipay " + payUrl);
        lastPayStarted = "startNowpayAlipay " + payUrl;
        answerUnpaid(callBack);
    }

    @Override
    public void startMiniProgram(Activity activity, String url, UnionCallBack callBack) {
        Log.d(TAG, "startMiniProgram " + url);
        lastPayStarted = "startMiniProgram " + url;
        answerUnpaid(callBack);
    }

    /** The pay app answers later, when the person comes back from it, on the main thread. */
    private static void answerUnpaid(final UnionCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(PAY_NOT_DONE);
            }
        });
    }

    @Override
    public void setUserRealNameType(int type) {
        userRealNameType = type;
    }

    @Override
    public IHostAnalysisProtocol getHostAnalysisProtocol() {
        return new IHostAnalysisProtocol() {
            @Override
            public void register(String... ids) {
                Log.d(TAG, "host analysis register " + java.util.Arrays.toString(ids));
            }

            @Override
            public void payComplete(PayInfo payInfo, UnionUserInfo userInfo) {
                Log.d(TAG, "host analysis payComplete " + payInfo);
            }
        };
    }
}
