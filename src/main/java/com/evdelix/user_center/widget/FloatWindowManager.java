/*
 * Binds to the plugin's FloatWindowService through DLPluginManager as soon as it is constructed,
 * keeps the binder handed back in the connection callback, and forwards show, hide, user info,
 * anti-addiction, real-name, countdown and red-point calls to it. Until onServiceConnected has
 * run, each forwarding method does nothing, because each checks the binder for null first. release
 * ends the binding through the context.
 */
package com.evdelix.user_center.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * 用来打开、退出悬浮窗、用户中心
 */

public class FloatWindowManager {

  private Context mContext;

  /**
   * Null until the service connects; it is assigned only in onServiceConnected.
   */
  private FloatWindowService.FloatWindowBinder floatWindowBinder;//悬浮窗实例

  public FloatWindowManager(Context context) {
    mContext = context;
    initFloatWindow();
  }

  private void initFloatWindow() {
    LogUtil.d("initFloatWindow");
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), FloatWindowService.class);
    // conn is already assigned here because field initializers run before the constructor body;
    // BIND_AUTO_CREATE creates the service if needed, and the binder arrives later through conn,
    // not on return.
    DLPluginManager.getInstance(mContext).bindPluginService(mContext, dlIntent, conn, Context.BIND_AUTO_CREATE);
  }

  public void show() {
    if (floatWindowBinder != null) {
      floatWindowBinder.show();
    }
  }

  public void showAddictionView(int minute, int showModule) {
    //控制对应的模块显示
    if (floatWindowBinder != null) {
      floatWindowBinder.createAddictionTrip(minute, showModule);
    }
  }

  /**
   * 防沉迷认证
   */
  public void invokeRealName(int requestCode) {
    if (floatWindowBinder != null) {
      floatWindowBinder.invokeRealName(requestCode);
    }
  }

  public void hide() {
    if (floatWindowBinder != null) {
      floatWindowBinder.hide();
    }
  }

  public void setUserInfo(UnionUserInfo userInfo) {
    if (floatWindowBinder != null) {
      floatWindowBinder.setUserInfo(userInfo);
    }
  }

  /**
   * 显示悬浮窗
   */
  public void realShowFloat(Context activity) {
    if (floatWindowBinder != null) {
      floatWindowBinder.realShowFloat(activity);
    }
  }

  /**
   * 重新设置 剩余时间
   */
  public void resetLoop(int restTime) {
    if (floatWindowBinder != null) {
      floatWindowBinder.resetTrainLoop(restTime);
    }
  }

  public void release() {
    // Passes the same conn object that was used for binding.
    mContext.unbindService(conn);
  }

  private ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d("UserCenterInfo", "FloatWindowManager onServiceConnected");
      // A direct cast from IBinder only works when the service returns its FloatWindowBinder
      // object in this process rather than a remote proxy.
      floatWindowBinder = (FloatWindowService.FloatWindowBinder) service;
    }
  };

  public void showRedPoint() {
    if (floatWindowBinder != null) {
      floatWindowBinder.showRedPoint();
    }
  }
}
