/*
 * Turns each UI request into the launch of a screen. Most screens are plugin activities started
 * through DLPluginManager with a DLIntent, which pairs the plugin package from UnionSDK with an
 * activity class and carries the request's values as extras. invokeMain picks the entry screen
 * from stored login state. invokeNewPay drops calls that arrive within a second of the previous
 * one and otherwise hands off to invokePay. Some methods close an open instance of a screen before
 * opening it again. The only shared state is the static time of the last pay call.
 */
package com.evdelix.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.interfaces.IReflex;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.utils.ActivityCache;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.activity.BecomeVipNoticeActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixAskBindActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixDialogActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixMiniGameActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixWebShowActivity;
import com.evdelix.darkhorse_ui.activity.EmptyPayActivity;
import com.evdelix.darkhorse_ui.activity.ExitActivity;
import com.evdelix.darkhorse_ui.activity.HostProxyActivity;
import com.evdelix.darkhorse_ui.activity.OperateNoticeActivity;
import com.evdelix.darkhorse_ui.activity.PayAntiAddictionActivity;
import com.evdelix.darkhorse_ui.activity.PermissionActivity;
import com.evdelix.darkhorse_ui.activity.PreventActivity;
import com.evdelix.darkhorse_ui.activity.SelectGameAccountListActivity;
import com.evdelix.darkhorse_ui.activity.VerifyCodeActivity;
import com.evdelix.darkhorse_ui.activity.VipServicerActivity;
import com.evdelix.darkhorse_ui.pay.WebPayActivity;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.darkhorse_ui.service.AnalysisService;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.List;

public class InvokeUi implements IReflex {

  /**
   * Time in milliseconds of the last invokeNewPay call. It is static, so every instance shares it,
   * and it starts at 0 so the first call is not dropped.
   */
  private static long lastClickTime = 0;


  /**
   * Chooses the entry flow. The first-launch and logged-out checks come before the stored login
   * type is read, and both of them show the dialog activity. After that, type 1 logs in again as a
   * tourist, -1 shows the dialog, and any other type hands over to HostProxyActivity in mode 3.
   */
  @Override
  public void invokeMain(final Context context, UserInfo loginInfo) {
    if (LoginManager.isFirstIn(context)) {
      // 首次登陆
      EvdelixDialogActivity.actionStart(context);

    } else if (LoginManager.isExitLoginStatus(context)) {
      // 退出登陆
      EvdelixDialogActivity.actionStart(context);

    } else {
      int lastLoginType = NewAccountManager.getLastLoginType(context);
      if (lastLoginType == 1) {
        // Success needs no work here, and failure goes to the shared login-failure handler. This
        // cast and the ones below require context to be an Activity; any other Context throws
        // ClassCastException.
        UnionCallBack mCallBackTourist = new UnionCallBack() {
          @Override
          public void onSuccess(Object message) {
          }

          @Override
          public void onFailure(String message) {
            // 游客登陆失败
            EvdelixLoginPresent.commonLoginFail((Activity) context);
          }
        };

        EvdelixLoginPresent present = new EvdelixLoginPresent((Activity) context,
          (Activity) context, mCallBackTourist);
        present.setFinishOnLoginSucc(false);
        present.loginTourist(mCallBackTourist);

      } else if (lastLoginType == -1) {
        EvdelixDialogActivity.actionStart(context);

      } else {
        HostProxyActivity.enter(context, "", 3); // 用户登陆
      }
    }
  }

  /**
   * The body is empty, so login requests through this method do nothing.
   */
  public void invokeLogin(Context context, boolean isRemoveCache) {

  }

  /**
   * Both objects go into the bundle as Serializable under "pay_user_info" and "pay_info". These
   * are the keys the pay screen reads, and invokeEmptyPayActivity uses the same ones.
   */
  @Override
  public void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo) {
    // The same pay screen as invokeNewPay, without its repeat-call guard.
    DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), WebPayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("pay_user_info", userInfo);
    bundle.putSerializable("pay_info", payInfo);
    intent.putExtras(bundle);
    DLPluginManager.getInstance(context).startPluginActivity(context, intent);
  }

  public void invokeBindTel(Context context) {
    DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixAskBindActivity.class);
    DLPluginManager.getInstance(context).startPluginActivity(context, intent);
  }

  /**
   * Same bundle layout as invokePay, but this opens EmptyPayActivity instead of the web pay
   * screen.
   */
  public void invokeEmptyPayActivity(Context context, UnionUserInfo unionUser, PayInfo payInfo) {
    DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), EmptyPayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("pay_user_info", unionUser);
    bundle.putSerializable("pay_info", payInfo);
    intent.putExtras(bundle);
    DLPluginManager.getInstance(context).startPluginActivity(context, intent);
  }

  /**
   * userAntiType and notify are not used. A call within 1000 ms of the previous one is dropped,
   * and the timestamp is updated even when a call is dropped. For example, a call at 5000 passes,
   * 5600 is dropped (600 ≤ 1000), 6200 is dropped again because it is measured from 5600, and 7300
   * passes (1100).
   */
  public void invokeNewPay(Context context, UnionUserInfo unionUser, PayInfo payInfo,
    int userAntiType, String notify) {
    long curClickTime = System.currentTimeMillis();
    LogUtil.d("时间判断 lastClickTime: " + lastClickTime + " curClickTime:" + curClickTime);
    if (curClickTime - lastClickTime <= 1000) {
      LogUtil.d("重复调用 lastClickTime: " + lastClickTime + " curClickTime:" + curClickTime);
      lastClickTime = curClickTime;
      return;
    }
    lastClickTime = curClickTime;

    invokePay(context, unionUser, payInfo);
  }

  @Override
  public void invokeExit(Context context) {
    // The package and class are set one by one instead of through the two-argument constructor.
    // FLAG_ACTIVITY_REORDER_TO_FRONT asks Android to bring an ExitActivity already in the task to
    // the front rather than stack a new one.
    DLIntent intent = new DLIntent();
    intent.setPluginPackage(UnionSDK.getPluginPackageName());
    intent.setPluginClass(ExitActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    DLPluginManager.getInstance(context).startPluginActivity(context, intent);
  }

  /**
   * The callback is stored in a static field before any launch, so it is set whether or not the
   * screen opens. With no cached mini-game URL, the URL is requested first and the screen opens
   * only on success; on failure the message is shown as a toast.
   */
  public void invokeMiniGame(Activity activity, UnionCallBack<Integer> usersCallBack) {
    EvdelixMiniGameActivity.callBack = usersCallBack;
    if (TextUtils.isEmpty(UnionSDK.getInstance().miniGameUrl)) {
      UnionSDK.getInstance().requestMiniGame(new UnionCallBack<String>() {
        @Override
        public void onSuccess(String message) {
          EvdelixMiniGameActivity.actionStart(activity);
        }

        @Override
        public void onFailure(String message) {
          UiUtil.showShortToast(activity, message);
        }
      });
    } else {
      EvdelixMiniGameActivity.actionStart(activity);
    }
  }

  /**
   * The "url" and "place" extras are handed to the notice screen unchanged.
   */
  public void invokeOperateNoticeUI(Context context, int place, String url) {
    DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), OperateNoticeActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("place", place);
    DLPluginManager.getInstance(context).startPluginActivity(context, intent);
  }

  @Override
  public void startService(Context context) {
    // Uses the same package and AnalysisService class as stopService, so the stop targets the
    // service started here.
    DLPluginManager.getInstance(context)
                   .startPluginService(context, new DLIntent(UnionSDK.getPluginPackageName(),
                     AnalysisService.class));
  }

  @Override
  public void stopService(Context context) {
    DLPluginManager.getInstance(context)
                   .stopPluginService(context, new DLIntent(UnionSDK.getPluginPackageName(),
                     AnalysisService.class));
  }

  /**
   * Mode 1 passes the union id to HostProxyActivity; modes 2 and 3 pass an empty id.
   */
  public void invokeLoginSuccess(Context context, String unionId) {
    HostProxyActivity.enter(context, unionId, 1); // 登陆成功
  }

  /**
   * Mode 2 is the only one that also passes targetType.
   */
  public void invokeProxySuccess(Context context, String targetType) {
    HostProxyActivity.enter(context, "", 2, targetType); // 代理转化成功
  }

  /**
   * 防沉迷弹框
   *
   * @param context     context
   * @param canPlayTime remain playable time
   * @param userType    用户类型
   * @param strategy    策略
   */
  public void invokePrevent(Context context, long canPlayTime, int userType,
    boolean withSureButton, long loginTime, String message, int strategy) {
    // Closes any open PreventActivity first, so only one stays open, carrying the newest values.
    // Note that loginTime travels under the key "lastLoginTime".
    ActivityCache.finishSingleActivityByClass(PreventActivity.class);
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), PreventActivity.class);
    dlIntent.putExtra("canPlayTime", canPlayTime);
    dlIntent.putExtra("userType", userType);
    dlIntent.putExtra("lastLoginTime", loginTime);
    dlIntent.putExtra("msg", message);
    dlIntent.putExtra("withSureButton", withSureButton);
    dlIntent.putExtra("strategy", strategy);
    DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
  }

  /**
   * 验证码界面（继承账号／找回密码）
   */
  public void invokeVerifiCode(Context context, int type) {
    DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), VerifyCodeActivity.class);
    intent.putExtra("verifi_type", type);
    DLPluginManager.getInstance(context).startPluginActivity(context, intent);
  }

  public void invokePayPrevent(Context context, String message) {
    // Same close-then-open pattern as invokePrevent, with the message as the only extra.
    ActivityCache.finishSingleActivityByClass(PayAntiAddictionActivity.class);
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(),
      PayAntiAddictionActivity.class);
    dlIntent.putExtra("msg", message);
    DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
  }

  public void invokePermissionActivity(Context context, String permissionMsg) {
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), PermissionActivity.class);
    dlIntent.putExtra("permissionMsg", permissionMsg);
    DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
  }

  /**
   * All three values go in as String extras; none is checked for null or empty.
   */
  public void invokeVipServicerActivity(Context context, String vipQQ, String vipMsg, String vipId) {
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), VipServicerActivity.class);
    dlIntent.putExtra("vipQQ", vipQQ);
    dlIntent.putExtra("vipMsg", vipMsg);
    dlIntent.putExtra("vipId", vipId);
    DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
  }

  public void invokeComeInVipActivity(Context context, String phone) {
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), BecomeVipNoticeActivity.class);
    dlIntent.putExtra("phone", phone);
    DLPluginManager.getInstance(context).startPluginActivity(context, dlIntent);
  }

  /**
   * gameUids must be an ArrayList whose items are Parcelable, because the cast throws
   * ClassCastException for any other List type. The result comes back with request code 111222.
   */
  public void invokeSelectGameUidActivity(Context context, List gameUids) {
    DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(),
      SelectGameAccountListActivity.class);
    dlIntent.putParcelableArrayListExtra("gameUids", (ArrayList) gameUids);
    DLPluginManager.getInstance(context).startPluginActivityForResult(context, dlIntent, 111222);
  }

  /**
   * The bundle goes straight to EvdelixWebShowActivity.start instead of through DLPluginManager as
   * most other screens do.
   */
  public void invokeWebActivity(Context context, Bundle bundle) {
    EvdelixWebShowActivity.start(context, bundle);
  }

}
