/*
 * Holds the methods that user center pages call from JavaScript. The getters return device, role,
 * user and anti-addiction data as JSON strings, and the other methods record analytics events or
 * start and answer real-name verification. State comes from the BaseWebView given by setWebView
 * and from SDK singletons, so setWebView must run before any page script calls in. As with any
 * JavascriptInterface, these methods run on a WebView thread, not the main thread.
 */
package com.evdelix.user_center.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.db.AnalysisEventDao;
import com.evdelix.core.server.account.VariableStatusCache;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.darkhorse_ui.activity.EvdelixRealNameActivity;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理H5里面js 调用java方法的逻辑
 */

public class UserCenterJsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";
    private BaseWebView mWebView;
    /**
     * Optional listener; when it is null, realNameCallback still handles status 1 itself.
     */
    private IRealNameCallback realNameCallback;

    void setWebView(BaseWebView mwebView) {
        mWebView = mwebView;
    }

    void setRealNameCallback(IRealNameCallback callback) {
        this.realNameCallback = callback;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getDeviceInfo");
        String deviceInfo = GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + deviceInfo);
        return deviceInfo;
    }

    @JavascriptInterface
    public String getGameInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 jhGameInfo");
        String gameInfo = GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo());
        LogUtil.i("UserCenterJsInterface:" + gameInfo);
        return gameInfo;
    }

    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getUserInfo");
        // The web view returns its stored object, so the app id and channel set here change the
        // stored user info itself.
        UnionUserInfo unionUserInfo = mWebView.getUserInfo();
        unionUserInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
        unionUserInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
        String userInfo = GsonCreator.create().toJson(unionUserInfo);
        LogUtil.i("getUserInfo returned");
        return userInfo;
    }

    @JavascriptInterface
    public void uploadData(String event) {
        try {
            // Only the first sdk_recharge_init that arrives while needUploadPayInit is set is
            // skipped, and the flag is cleared. Example: the preload sends it (skipped, flag now
            // false), then the payment page sends it again and it is stored.
            if ("sdk_recharge_init".equals(event) && VariableStatusCache.needUploadPayInit) {
                VariableStatusCache.needUploadPayInit = false;//改变预加载标识状态，设为false
                LogUtil.d("sdk_recharge_init 预加载不上报");
            } else {
                LogUtil.i("UserCenterJsInterface JS 调起 uploadData event = " + event);
                AnalysisEventDao analysisEventDao = AnalysisEventDao.getInstance(mWebView.getContext());
                analysisEventDao.add(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void invokeRealName() {
        LogUtil.i("UserCenterJsInterface JS 调起 invokeRealName");
        // Starts the real-name screen as a plugin activity from the SDK's plugin package, using
        // the web view's context.
        DLPluginManager.getInstance(mWebView.getContext()).startPluginActivity(mWebView.getContext(),
                new DLIntent(UnionSDK.getPluginPackageName(), EvdelixRealNameActivity.class));

    }

    @JavascriptInterface
    public void realNameCallback(int status){
        LogUtil.d("UserCenterJsInterface JS realNameCallback: " + status);
        if (realNameCallback != null) {
            realNameCallback.callback(status);
        }
        // Status 1 means verification passed; the host activity then finishes with RESULT_OK,
        // which needs the web view's context to be an Activity. Other statuses only reach the
        // listener.
        if(status == 1){//实名认证通过
            ((Activity)mWebView.getContext()).setResult(Activity.RESULT_OK);
            ((Activity)mWebView.getContext()).finish();
        }
    }

    @JavascriptInterface
    public String getAddicaionInfo(){
        // Reads the token from the SDK's current user info; the method returns null if building
        // the JSON throws.
        String accessToken = UnionSDK.getInstance().getUserInfo().getAccess_token();
        String addictionInfo = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken",accessToken);
            jsonObject.put("appId",SdkInfo.getInstance().getAppId());
            addictionInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addictionInfo;
    }


    /**
     * 供js调用，统计自定义事件
     * @param event
     */
    @JavascriptInterface
    public void onEvent(String event){
        LogUtil.i("WebShowJsInterface JS 调起 onEvent");
        // Events are dropped when no web view is attached, since the analytics call needs its
        // context.
        if(mWebView!=null){
            UmengAnalysisManager.newInstance().onEvent(mWebView.getContext(),event);
        }
    }

    /**
     * Receives the status value that the page passed to realNameCallback.
     */
    public interface IRealNameCallback {
        void callback(int authType);
    }
}
