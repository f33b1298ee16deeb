/*
 * Wraps a FloatWindowManager behind IUserCenter so callers can show, hide and release a floating
 * button, pass it user info, trigger real-name and anti-addiction views, and route logout results.
 * init must run first, because it creates the window manager and the callback manager and sets
 * isInit. Most methods test isInit and only log a warning when it is false. Logout notification
 * takes two calls: registerLogoutCallback stores a callback in the callback manager, and
 * onActivityResult forwards activity results to that same manager.
 */
package com.evdelix.user_center.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.IUserCenter;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.user_center.exception.UserCenterException;
import com.evdelix.user_center.widget.FloatWindowManager;

/**
 * 用户中心
 */
public class UserCenter implements IUserCenter {

    private Context mContext;
    private FloatWindowManager mFloatWindowManager;
    private CallbackManager mLogoutCallbackManager;

    /**
     * Set by init; the guarded methods rely on it to know that mFloatWindowManager has been
     * created.
     */
    private boolean isInit=false;//判断是否初始化了悬浮按钮

    private boolean isLogin = true;

    @Override
    public void init(Context context) {
        isInit=true;
        mContext = context;
        mFloatWindowManager = new FloatWindowManager(mContext);
        // The manager must come from this factory, because registerLogoutCallback accepts only a
        // CallbackManagerImpl and throws for any other type.
        mLogoutCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void setUserInfo(UnionUserInfo info) {
        // Before init the manager is null, so user info passed earlier is dropped without a
        // warning.
        if(mFloatWindowManager!=null) {
            mFloatWindowManager.setUserInfo(info);
        }
    }

    //展示悬浮按钮
    @Override
    public void showFloatWindow(Context context) {
        if(!isInit){
            LogUtil.w("UserCenter is not init");
        }else {
            Log.d("UserCenterInfo", "UserCenter showFloatWindow");
            mFloatWindowManager.show();
        }
    }

    //隐藏悬浮按钮
    @Override
    public void hideFloatWindow(Context context) {
        if(!isInit){
            LogUtil.w("UserCenter is not init");
        }else {
            Log.d("UserCenterInfo", "UserCenter hideFloatWindow");
            mFloatWindowManager.hide();
        }
    }

    //释放悬浮窗
    @Override
    public void release() {
        if (isInit) {
            mFloatWindowManager.release();
            Log.d("UserCenterInfo", "UserCenter release");
        }
    }

    /**
     * Forward the activity result to the logout callback manager
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager decides which registered callback, if any, receives the forwarded result.
        mLogoutCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Register logout callback
     * @param callback callback notified on logout
     */

    @Override
    public void registerLogoutCallback(final UnionCallBack callback) {

        // The callback is stored under the request code built from RequestCodeOffset.Logout. The
        // wrapper ignores resultCode and data and always reports onSuccess with null, so any
        // result routed to it counts as a logout.
        if (mLogoutCallbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) mLogoutCallbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Logout.toRequestCode(),
                    new CallbackManagerImpl.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            callback.onSuccess(null);
                        }
                    });
        } else {
            // Any other CallbackManager type is rejected with UserCenterException rather than
            // ignored.
            throw new UserCenterException("Unexpected CallbackManager, " +
                    "please use the provided Factory.");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Shows the floating button again each time the window regains focus; losing focus does
        // nothing here, so hiding is left to hideFloatWindow.
        if(hasFocus){
            LogUtil.d("onWindowFocusChanged");
            mFloatWindowManager.show();
        }
    }

    /**
     * 显示悬浮窗口
     * @param context
     */
    @Override
    public void realShowFloat(Context context){
        if(!isInit){
            LogUtil.w("UserCenter is not init");
        }else {
            mFloatWindowManager.realShowFloat(context);
        }
    }

    @Override
    public void showAddictionView(Context context, int time, int type) throws Exception {
        if(!isInit){
            LogUtil.w("UserCenter is not init");
        }else {
            Log.d("UserCenterInfo", "UserCenter showFloatWindow");
            mFloatWindowManager.showAddictionView(time, type);
        }
    }

    @Override
    public void invokeRealName(int authType) {
        if(!isInit){
            LogUtil.w("UserCenter is not init");
        }else {
            Log.d("UserCenterInfo", "UserCenter invokeRealName");
            mFloatWindowManager.invokeRealName(authType);
        }
    }

    @Override
    public void showRedPoint(){
            mFloatWindowManager.showRedPoint();
    }

    @Override
    public void resetLoop(int interval) {
        if(!isInit){
            LogUtil.w("UserCenter is not init");
        }else {
            mFloatWindowManager.resetLoop(interval);
        }
    }
}
