/*
 * Runs a sample game screen on the UnionSDK, wiring five buttons and passing every lifecycle
 * event, activity result and permission result to the SDK after the base class has handled it.
 * Login is two steps: the SDK login returns an authorize code, then an HTTP GET to a verify
 * endpoint checks it. Only a reply whose code is 1 stores the access token, sets isLogin, reports
 * the user to the SDK and uploads role data. pay() reads that token and is gated on isLogin, and
 * the logout callback clears the flag. The back key, not the exit button, goes through the SDK
 * exit flow.
 */
package com.evdelix.union_new;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.HttpUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.TimeUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.core.view.CustomToast;
import com.evdelix.dynamicload.DLBasePluginActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sample host screen that runs as a plugin activity and forwards each lifecycle event to UnionSDK.
 */
public class MainActivity extends DLBasePluginActivity implements View.OnClickListener {


  private Button loginBtn;
  private Button logoutBtn;
  private Button payBtn;
  private Button exitBtn;
  private Button userCenterBtn;
  /**
   * Written only by the verify response handler and read only by pay(); it is null until a login
   * has been verified.
   */
  private String accessToken;
  /**
   * Shared login state. The verify handler sets it and the SDK logout callback clears it, and the
   * pay button reads it to decide between pay() and a toast.
   */
  private boolean isLogin = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // The SDK receives onCreate before the layout is set and before init is called.
    UnionSDK.getInstance().onCreate(that, savedInstanceState);

    setContentView(R.layout.activity_main);
    // Must follow setContentView, because findViewById looks up views in the layout set there and
    // would return null before it. initListener must come after this, since it calls
    // setOnClickListener on the buttons found here.
    initVariable();
    initListener();

    LogUtil.d(TimeUtil.dateChange(1525398814));
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus changes are forwarded after the base class has handled them, as the other lifecycle
    // overrides do.
    UnionSDK.getInstance().onWindowFocusChanged(hasFocus);
  }

  private void initVariable() {
    loginBtn = (Button) findViewById(R.id.btn_login);
    logoutBtn = (Button) findViewById(R.id.btn_logout);
    payBtn = (Button) findViewById(R.id.btn_pay);
    exitBtn = (Button) findViewById(R.id.btn_exit);
    userCenterBtn = (Button) findViewById(R.id.btn_user_center);
    // The logout callback is registered before init. Clearing isLogin makes pay refuse to run
    // until the next login.
    UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
      @Override
      public void onSuccess(Object message) {
        isLogin = false;
      }

      @Override
      public void onFailure(String message) {
        Toast.makeText(that, "切换帐号失败", Toast.LENGTH_SHORT).show();
      }
    });

    // Both init callbacks are empty, so the screen acts the same whether init succeeds or fails.
    UnionSDK.getInstance().init(this, new UnionCallBack() {
      @Override
      public void onSuccess(Object message) {
      }

      @Override
      public void onFailure(String message) {
      }
    });
  }

  private void initListener() {
    //绑定视图事件
    loginBtn.setOnClickListener(this);
    logoutBtn.setOnClickListener(this);
    payBtn.setOnClickListener(this);
    exitBtn.setOnClickListener(this);
    userCenterBtn.setOnClickListener(this);
  }

  /**
   * Dispatches by comparing the clicked view's id with each button's id. The user-center branch
   * does nothing.
   */
  @Override
  public void onClick(View v) {

    if (v.getId() == loginBtn.getId()) {
      login();

    } else if (v.getId() == logoutBtn.getId()) {

      logout();
    } else if (v.getId() == payBtn.getId()) {

      // isLogin turns true once the game's server check has filled in accessToken.
      if (isLogin) {
        pay();
      } else {
        Toast.makeText(that, "请先登录", Toast.LENGTH_SHORT).show();

      }
    } else if (v.getId() == exitBtn.getId()) {
      // The exit button only shows two toasts on the proxy activity and does not call exit(); that
      // flow runs only from onBackPressed.
      UiUtil.showShortToast(getProxyActivity(), "1111");
      CustomToast.getInstance().showToast(getProxyActivity(), "我是帐号", true, 0);

    } else if (v.getId() == userCenterBtn.getId()) {
    }

  }

  private void exit() {
    // The SDK decides how the player picks between leaving and staying, then calls one of the two
    // methods below.
    UnionSDK.getInstance().exit(getProxyActivity(), new ExitCallBack() {
      @Override
      public void onContinueGame() {

      }

      @Override
      public void onExitGame() {
        // Finishing here is the only path in this screen that closes it in answer to the back key.
        that.finish();
      }
    });
  }

  /**
   * Builds an order from fixed sample values. The only parts that vary are the order number and
   * the token from the last verified login.
   */
  private void pay() {
    PayInfo payInfo = new PayInfo();
    // The current time is appended so each order number differs between calls.
    payInfo.setOut_trade_no("1234567890" + TimeUtil.now());
    // The total charge is 1, the product amount is 10 and the rate is 10, all taken as given;
    // nothing here derives one from another.
    payInfo.setTotal_charge(1);
    payInfo.setAccess_token(accessToken);
    payInfo.setAsync_callback_url("http://baidu.com");
    payInfo.setProduct_id("1234567890");
    payInfo.setProduct_name("套套");
    payInfo.setProduct_amount(10);
    payInfo.setProduct_desc("1234567890");
    payInfo.setRate(10);
    payInfo.setRole_id("1234567890");
    payInfo.setRole_name("1234567890");
    payInfo.setServer_id("1234567890");
    payInfo.setExtend("1234567890");
    payInfo.setCurrency_code("CNY");

    // Both pay callbacks are empty, so the screen ignores the payment result.
    UnionSDK.getInstance().pay(that, payInfo, new UnionCallBack<Void>() {
      @Override
      public void onSuccess(Void message) {
      }

      @Override
      public void onFailure(String message) {
      }
    });
  }

  private void logout() {

    // The SDK handles the logout itself. isLogin is cleared only when the callback registered in
    // initVariable reports success, not here.
    UnionSDK.getInstance().logout(that);

  }

  /**
   * On SDK login success, the authorize code is checked by a GET request before anything counts as
   * logged in. An SDK login failure is ignored and leaves isLogin false.
   */
  private void login() {

    UnionSDK.getInstance().login(that, new UnionCallBack<LoginResponse>() {
      @Override
      public void onSuccess(final LoginResponse message) {
        // The code from the SDK response is the session_id query parameter sent to the verify
        // endpoint.
        String authorizeCode = message.getAuthorizeCode();
        HashMap<String, Object> data = new HashMap<>();
        data.put("authorize_code", authorizeCode);
        data.put("union_app_id", SdkInfo.getInstance().getAppId());
        //用Code去自己的服务器再次校验
        LogUtil.d("二次校验 ========== ");
        // The authorize code and app id are sent as query parameters for a second check against
        // the game's own server.
        HttpUtil.getInstance()
                .get("https://authorize-test.example/v1/mockCPLoginTokenVerify?game_id="
                     + SdkInfo.getInstance().getAppId() + "&session_id=" + authorizeCode, new Callback() {
                  @Override
                  public void onFailure(Call call, IOException e) {
                    // A network failure is only logged, so the state of the earlier login, if any,
                    // is kept.
                    LogUtil.d("++++++++++++++++++++onFailure");
                    LogUtil.d("二次校验 失败========== ");
                  }

                  @Override
                  public void onResponse(Call call, Response response) {
                    LogUtil.d("MainActivity++++++++++++++++++++onResponse");
                    try {
                      // Reads the whole response body as a string, then parses it as JSON. A body
                      // that is not JSON throws and ends in the catch below.
                      String string = response.body().string();
                      JSONObject result = new JSONObject(string);

                      // Only code 1 counts as verified. Any other code, a missing field or a parse
                      // error leaves accessToken unset, and the only trace is the printed stack
                      // trace.
                      if (result.getInt("code") == 1) {
                        //返回登录用户的信息
                        JSONObject login_info = result.getJSONObject("login_info");

                        UnionUserInfo unionUser = new UnionUserInfo();
                        // This token is what pay() later copies into PayInfo.
                        accessToken = login_info.getString("access_token");
                        isLogin = true;
                        unionUser.setAccess_token(login_info.getString("access_token"));
                        // The server's uid becomes the union user id passed to the SDK in
                        // onLoginRsp.
                        unionUser.setUnion_user_id(login_info.getString("uid"));

                        //告知融合sdk登录成功
                        UnionSDK.getInstance().onLoginRsp(MainActivity.this.that, unionUser);

                        //+++++++++++游戏上报玩家信息
                        JSONObject info = new JSONObject();
                        info.put("roleID", "11");
                        info.put("roleLevel", "22");
                        info.put("roleName", "33");
                        info.put("serverID", "44");
                        info.put("serverName", "55");

                        // Role data is uploaded only after onLoginRsp has told the SDK about the
                        // user, and the values are fixed samples.
                        UnionSDK.getInstance().uploadUserData(MainActivity.this.that, info);
                        LogUtil.d("二次校验 成功========== ");

                      }

                    } catch (Exception e) {
                      e.printStackTrace();
                    }

                  }
                });
      }

      @Override
      public void onFailure(String message) {
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each lifecycle override calls super first and then forwards the event to the SDK with the
    // same activity reference.
    UnionSDK.getInstance().onStart(that);
  }

  @Override
  public void onResume() {
    super.onResume();
    UnionSDK.getInstance().onResume(that);
  }

  @Override
  public void onPause() {
    super.onPause();
    UnionSDK.getInstance().onPause(that);
  }

  @Override
  public void onStop() {
    super.onStop();
    UnionSDK.getInstance().onStop(that);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    UnionSDK.getInstance().onDestroy(that);
  }

  @Override
  public void onRestart() {
    super.onRestart();
    UnionSDK.getInstance().onRestart(that);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The SDK receives the request and result codes and the data intent, but no activity
    // reference, unlike the other forwarded calls.
    UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Permission results go to the SDK along with the activity, after the base class has handled
    // them.
    UnionSDK.getInstance().onRequestPermissionsResult(that, requestCode, permissions, grantResults);
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the back key never closes the screen directly. Only onExitGame
    // finishes it, and onContinueGame leaves it open.
    exit();
  }

  /**
   * 应用是否处于 Debug模式
   */
  public boolean isApkInDebug(Context context) {
    try {
      ApplicationInfo info = context.getApplicationInfo();
      // Reads the debuggable bit from the manifest flags; any exception is reported as not
      // debuggable.
      return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    } catch (Exception e) {
      return false;
    }
  }
}
