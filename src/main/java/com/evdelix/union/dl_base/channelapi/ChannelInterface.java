/*
 * Static facade the game calls to reach a channel implementation that is loaded by reflection,
 * with startup, guard checks and order creation wrapped around it. loadChannelImp must set
 * _channelAPI first. init then requests phone-state permission, and initChannel posts device info
 * and may run an SDK update check. toInit finally calls the channel's own init, which unlocks the
 * guarded methods when it returns retCode 0. Account, payment and lifecycle calls forward to the
 * channel's user or pay API, mostly posted through runOnUiThread. buy first creates an order on a
 * server and hands the server's order number to the channel.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdelix.CommonListener;
import com.evdelix.UpdateApi;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.IPermissionCallback;
import com.evdelix.union.dl_base.utils.PermissionTools;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.utils.PackageInfoUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInterface {

    /**
     * Assigned only by loadChannelImp. It stays null if reflection fails, and every method that
     * dereferences it without a null check would then throw NullPointerException.
     */
    private static ChannelAPI _channelAPI = null; // 获取具体渠道实现的接口
    private static boolean isDebug = false;
    /**
     * Becomes true only when the channel's init reports retCode 0, and nothing in this class sets
     * it back to false. The guarded methods below read it.
     */
    private static boolean isInit = false;
    /**
     * Holds the Activity given to init. It is assigned before the permission request starts.
     */
    public static Activity sActivity;
    /**
     * Set by either permission callback right after initChannel returns. initChannel only starts
     * asynchronous work, so the flag turns true before channel init has finished. onResume and
     * onPause check it before forwarding.
     */
    public static boolean isRequestPermission = false;

    public static void init(final Activity activity, final boolean isDebug,
                            final IDispatcherCb cb) {

        LogUtil.d("ChannelInterface AgentSDK init");
        LogUtil.d("ChannelInterface DEBUG MODE: " + isDebug);
        sActivity = activity;

        // Runs before the permission prompt, so device info is set up even if neither permission
        // callback ever fires.
        DeviceInfo.getInstance().init(activity);
        PermissionTools.getInstance().requestReadPhonePermission(activity, new IPermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                LogUtil.d("requestReadPhonePermission onPermissionSuccess");
                // Startup continues whether permission is granted or denied; the two callbacks
                // differ only in their log line.
                initChannel(activity, isDebug, cb);
                isRequestPermission = true;
            }

            @Override
            public void onPermissionFail() {
                LogUtil.d("requestReadPhonePermission onPermissionFail");
                initChannel(activity, isDebug, cb);
                isRequestPermission = true;
            }
        });
    }

    /**
     * Fires a device-info request whose result is only logged, so its outcome never blocks
     * startup. Then it either goes straight to toInit or runs a version check first. Every branch
     * of that check ends in toInit except one: an update that was actually started and reports
     * anything other than false.
     */
    private static void initChannel(final Activity activity, final boolean isDebug,
                                    final IDispatcherCb cb) {
        LogUtil.e("initChannel");
        // The map is empty, so the request carries no extra parameters from this side.
        Map<String, Object> verify = new HashMap<>();
        RequestManager.request("https://zeus.sdk.example/v1/device/info", verify,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null) {
                            LogUtil.d("init onSuccess" + result.toString());
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        LogUtil.d("init onFail code:" + code + ",error" + error);
                    }
                });
        Log.e("_update_", "===>ON");
        // An empty app id from the package info skips the update check entirely and initialises
        // the channel at once.
        if (PackageInfoUtil.getEvdelixAppId(activity).isEmpty()) {
            toInit(activity, isDebug, cb);
        } else {
            // UpdateApi is prepared before the version request so that startUpdate can be called
            // straight from its response.
            UpdateApi.getInstance().init(activity);
            NetworkClient.getInstance().get(
                    "https://authorize.sdk.example/v1/version/sdkVersionDownloadInfo?gameId="
                            + PackageInfoUtil.getEvdelixAppId(activity),
                    new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                Log.e("_update_", "===>\n" + result.toString());
                                // An update starts only when ret is 1 and file_md5, sdkVersion and
                                // pkg_url are all non-empty. For example, ret 1 with file_md5 ""
                                // logs and falls back to toInit, and ret 0 also goes to toInit. A
                                // missing key makes getString or getInt throw JSONException, which
                                // is caught below and also leads to toInit.
                                if (result.getInt("ret") == 1) {
                                    JSONObject jsonObject = result.getJSONObject("content");
                                    if (TextUtils.isEmpty(jsonObject.getString("file_md5")) ||
                                            TextUtils.isEmpty(jsonObject.getString("sdkVersion")) ||
                                            TextUtils.isEmpty(jsonObject.getString("pkg_url"))) {
                                        Log.e("_update_", "===>\n有空數據");
                                        toInit(activity, isDebug, cb);
                                    } else {
                                        // updateLevel is read with getInt, so a missing or
                                        // non-numeric value throws before startUpdate is reached
                                        // and ends in the toInit of the catch block.
                                        UpdateApi.getInstance().startUpdate(activity,
                                                jsonObject.getString("pkg_url"),
                                                jsonObject.getString("file_md5"),
                                                jsonObject.getInt("updateLevel"),
                                                jsonObject.getString("sdkVersion"),
                                                new CommonListener() {
                                                    @Override
                                                    public void result(Object obj) {
                                                        // Only a Boolean false resumes startup, via toInit
                                                        // on the UI thread. With true or a non-Boolean
                                                        // result, neither toInit nor cb is called from this
                                                        // listener.
                                                        if (obj instanceof Boolean) {
                                                            boolean status = (boolean) obj;
                                                            if (status == false)
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        toInit(activity, isDebug, cb);
                                                                    }
                                                                });
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    toInit(activity, isDebug, cb);
                                }
                            } catch (JSONException e) {
                                // Also covers a response with no content object, or one where
                                // content is not an object.
                                toInit(activity, isDebug, cb);
                            }
                        }

                        @Override
                        public void onFail(int code, String error) {
                            // A failed version request still initialises the channel, so a network
                            // error here does not stop the game from starting.
                            toInit(activity, isDebug, cb);
                        }
                    });
        }
    }

    /**
     * Precondition: _channelAPI is already set by loadChannelImp. Every retCode from the channel
     * is forwarded to cb, but only 0 marks the SDK as initialised. The game's callback is posted
     * to the UI thread again, so it runs there even if the channel reports from another thread.
     */
    private static void toInit(final Activity activity, final boolean isDebug,
                               final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.init(activity, isDebug, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, final JSONObject data) {
                        LogUtil.d("ChannelInterface AgentSDK init retCode = " + retCode);
                        if (retCode == 0) {
                            isInit = true;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("ChannelInterface  init onFinished");
                                cb.onFinished(retCode, data);
                            }
                        });
                    }
                });
            }
        });
    }

    public static String getUid() {
        LogUtil.d("ChannelInterface getUid");
        // Has no isInit check. buy calls it to fill user_id in the order request.
        return _channelAPI.getUserAPI().getUid();
    }

    public static boolean isLogined() {
        LogUtil.d("ChannelInterface isLogined");
		// The accessors below throw EvdelixRuntimeException until init has finished with retCode 0.
		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke isLogined, sdk not init");
		}

        return _channelAPI.getUserAPI().isLogined();
    }

    // 获取通信token
    public static String getToken() {
        LogUtil.d("ChannelInterface  getToken");
		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke getToken, sdk not init");
		}
        return _channelAPI.getUserAPI().getToken();
    }

    // 获取支付token
    public static String getPayToken() {
        LogUtil.d("ChannelInterface getPayToken");

		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke getPayToken, sdk not init");
		}
        return _channelAPI.getPayAPI().getPayToken();
    }

    // 登录回调处理
    public static boolean onLoginRsp(final String rsp) {
        LogUtil.d("ChannelInterface onLoginRsp, rsp=" + rsp);
		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke onLoginRsp, sdk not init");
		}
        // The raw response string goes to the channel unchanged, and the boolean result comes from
        // the channel's handling of it.
        return _channelAPI.getUserAPI().onLoginRsp(rsp);
    }

    // 登录
    public static void login(final Activity activity, final IDispatcherCb cb,
                             final IAccountActionListener accountActionListener) {
        // Unlike the other account calls, this overload has no isInit check.
        // Activity.runOnUiThread runs a runnable at once when already on the UI thread and posts
        // it otherwise, so the nested call still ends on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _channelAPI.getUserAPI().login(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                // The channel's retCode and data reach the game unchanged.
                                cb.onFinished(retCode, data);
                            }
                        }, new ActionListenerAdapter() {
                            @Override
                            public void onAccountLogout() {
                                // The channel's user info is marked logged out before the game's
                                // listener is told, so the flag already reads false when
                                // onAccountLogout runs there. The null check covers a channel that
                                // has no user info yet.
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo()
                                            .setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });
                    }
                });
            }
        });
    }

    @Deprecated
    private static void login(final Activity activity, final String loginPlatform, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login,loginPlatform is " + loginPlatform);

				if (!isInit)
				{
					throw new EvdelixRuntimeException("invoke login, sdk not init");
				}
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _channelAPI.getUserAPI().login(activity, loginPlatform, cb, new ActionListenerAdapter() {
                            @Override
                            public void onAccountLogout() {
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });
                    }
                });
            }
        });
    }

    // 购买
    public static void buy(final Activity activity, String orderId, String roleUid,
                           String roleName, String roleLevel, String serverId,
                           String serverName, String productName, String productID,
                           String payInfo, int productCount, int realPayMoney,
                           String notifyUrl, String extra_data, final IDispatcherCb cb) {

        // Flow: check the guard, show a blocking dialog, create an order on the server, then start
        // the channel payment with the server's order_sn and callback_url. Failures reach cb as
        // code 11 with a msg field.
        LogUtil.d("ChannelInterface buy begin");

		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke buy, sdk not init");
		}
        // Indeterminate and not cancelable, so the user cannot close it; only the request
        // callbacks below dismiss it.
        ProgressDialog progressDialog = ProgressDialog.show(activity, null,
                "生成订单中……", true, false);
        if (activity == null || _channelAPI == null) {
            LogUtil.d("activity or _channelAPI is null");
        }
        LogUtil.e("orderId=" + orderId + "\nroleId=" + roleUid + "\nroleName="
                + roleName + "\nserverId=" + serverId + "\nproductName="
                + productName + "\nproductId=" + productID + "\npayInfo="
                + payInfo + "\nproductCount=" + productCount
                + "\nrealPayMoney=" + realPayMoney + "\nnotifyUrl="
                + notifyUrl + "\n");
        // Field mapping to the server: roleUid goes to game_role_id, orderId to trade_sn,
        // productID to goods_id, realPayMoney to amount and notifyUrl to callback_url. payInfo and
        // productCount are not sent here; they only reach the channel.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUid());
        map.put("game_role_id", roleUid);
        map.put("game_role_name", roleName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("goods_id", productID);
        map.put("goods_name", productName);
        map.put("trade_sn", orderId);
        map.put("amount", realPayMoney);
        map.put("callback_url", notifyUrl);
        map.put("game_role_level", roleLevel);
        // extra_data is left out of the request when it is null or empty.
        if (!TextUtils.isEmpty(extra_data)) {
            map.put("extra_data", extra_data);
        }
        LogUtil.e("下单请求1");
        RequestManager.request("https://zeus.sdk.example/v1/payment/order", map, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int code, String error) {
                LogUtil.e("下单结果：" + error);
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject();
                    // The message joins the error and code. For example, error "timeout" with code
                    // 500 gives msg "timeout,code :500".
                    result.put("msg", error + ",code :" + code);
                    cb.onFinished(11, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                progressDialog.dismiss();
                JSONObject payResult = new JSONObject();
                try {
                    LogUtil.d("请求独代下单结果：" + result.toString());
                    if (result != null) {
                        // optString returns an empty string for a missing key, so an absent field
                        // goes to the empty check below rather than throwing.
                        String order_sn = result.optString("order_sn");
                        String callback_url = result.optString("callback_url");
                        if (TextUtils.isEmpty(order_sn) ||
                                TextUtils.isEmpty(callback_url)) {
                            payResult.put("msg", "order_sn 或者 callback_url 为空");
                            cb.onFinished(11, payResult);
                        } else {
                            // The channel receives the server's order_sn and callback_url instead
                            // of the game's orderId and notifyUrl. All other arguments are passed
                            // through as the game gave them.
                            _channelAPI.getPayAPI().buy(activity, order_sn, roleUid,
                                    roleName, roleLevel, serverId,
                                    serverName, productName, productID,
                                    payInfo, productCount, realPayMoney,
                                    callback_url, extra_data,
                                    new IDispatcherCb() {
                                        @Override
                                        public void onFinished(int retCode, JSONObject data) {
                                            // The channel's data object is dropped; the game
                                            // receives only its retCode, with null data.
                                            cb.onFinished(retCode, null);
                                        }
                                    });
                        }
                    } else {
                        payResult.put("msg", "支付失败");
                        cb.onFinished(11, payResult);
                    }
                } catch (JSONException e) {
                    // Only JSONObject.put can throw inside the try block, so payResult may be
                    // empty or hold just the msg.
                    cb.onFinished(11, payResult);
                }
            }
        });
    }

    // 注销
    public static void logout(final Activity activity, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface logout");

		// Unlike switchAccount, this guard throws on the caller's thread before anything is
		// posted.
		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke logout, sdk not init");
		}

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                _channelAPI.getUserAPI().logout(activity,
                        new IDispatcherCb() {

                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                // retCode 22 is the only code that clears the logged-in flag. All
                                // codes, including 22, are still forwarded to the game.
                                if (retCode == 22) {
                                    if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                        _channelAPI.getUserAPI().getUserInfo()
                                                .setIsLogined(false);
                                    }
                                }
                                cb.onFinished(retCode, data);
                            }
                        });
            }
        });

    }

    /**
     * 是否支持游戏渠道主动提供的平台级切换账号功能
     *
     * @return true：支持手动切换；false：不支持
     */
    public static boolean isSupportSwitchAccount() {
        LogUtil.d("ChannelInterface isSupportSwitchAccount");

		if (!isInit)
		{
			throw new EvdelixRuntimeException("invoke isSupportSwitchAccount, sdk not init");
		}

        // Whether manual switching is offered is decided by the channel; this method only adds the
        // init guard.
        return _channelAPI.getUserAPI().isSupportSwitchAccount();
    }

    /**
     * 启用平台级切换账号
     */
    public static boolean switchAccount(final Activity activity, final IDispatcherCb cb) {

        // Returns true as soon as the work is posted, whatever the channel later does. The real
        // outcome arrives through cb, and the guard inside the runnable throws on the UI thread
        // rather than to the caller.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

				if (!isInit)
				{
					throw new EvdelixRuntimeException("invoke switchAccount, sdk not init");
				}

                _channelAPI.getUserAPI().switchAccount(activity, cb);
            }
        });
        return true;
    }

    // 系统：onCreate
    public static void onCreate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onCreate");
                // When no channel is loaded, the hook is skipped silently instead of failing.
                if (ChannelInterface._channelAPI != null) {
                    _channelAPI.getUserAPI().onCreate(activity);
                }
            }
        });

    }

    // 系统：onStart
    public static void onStart(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Unlike the neighbouring hooks, this dereferences _channelAPI without a null
                // check, so loadChannelImp must have succeeded.
                _channelAPI.getUserAPI().onStart(activity);
            }
        });
    }

    // 系统：onResume
    public static void onResume(final Activity activity) {
        // Until a permission callback has run, the hook is dropped rather than queued, so a resume
        // before then never reaches the channel.
        if (isRequestPermission) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("onResume");
                    if (ChannelInterface._channelAPI != null) {
                        _channelAPI.getUserAPI().onResume(activity,
                                new IDispatcherCb() {
                                    // The channel's resume result is ignored.
                                    @Override
                                    public void onFinished(int retCode, JSONObject data) {
                                    }
                                });
                    }
                }
            });
        }

    }

    // 系统：onPause
    public static void onPause(final Activity activity) {
        // Gated by the same permission flag as onResume, so pause and resume are only forwarded
        // once startup has begun.
        if (isRequestPermission) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("onPause");
                    if (ChannelInterface._channelAPI != null) {
                        _channelAPI.getUserAPI().onPause(activity);
                    }
                }
            });
        }

    }

    // 系统：onStop
    public static void onStop(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                LogUtil.d("onStop");
                if (ChannelInterface._channelAPI != null) {
                    _channelAPI.getUserAPI().onStop(activity);
                }
            }
        });
    }

    // 系统：onRestart
    public static void onRestart(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onRestart");
                if (ChannelInterface._channelAPI != null) {
                    _channelAPI.getUserAPI().onRestart(activity);
                }
            }
        });
    }

    // 系统：onDestroy
    public static void onDestroy(final Activity activity) {
        // Device info is torn down at once on the caller's thread, while the channel's onDestroy
        // is only posted and runs later.
        DeviceInfo.getInstance().onDestroy(activity);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d("onDestroy");
                if (ChannelInterface._channelAPI != null) {
                    _channelAPI.getUserAPI().onDestroy(activity);
                }
            }
        });
    }

    public static void exit(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface exit");
                // With no channel loaded, nothing happens and cb is never called.
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }
        });
    }

    public static void onApplicationEvent(int event, Object... arguments) {
        LogUtil.d("ChannelInterface onApplicationEvent");
        // Runs on the caller's thread with no init guard. The varargs reach the channel as one
        // array.
        _channelAPI.onApplicationEvent(event, arguments);
    }

    public static String getGameId() {
        // These getters read static SDK info and need neither init nor a loaded channel.
        return UnionSdkInfo.getInstance().getGameId();
    }

    public static String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }

    public static String getGameName() {
        return DeviceInfo.getInstance().getAppName();
    }

    public static String getGameVersion() {
        return UnionSdkInfo.getInstance().getVersionName();
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode,
                                        final Intent data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request and result codes and the Intent are passed on unchanged inside a
                // runnable posted to the UI thread.
                _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    /**
     * Finds a class with a fixed name and calls its static no-argument instantialize method to
     * obtain the channel. It must run before init, because toInit dereferences _channelAPI.
     */
    public static void loadChannelImp() {
        LogUtil.d("ChannelInterface load channel implement");
        try {
            Class<?> instClass = Class.forName("com.evdelix.union.dl_base.channelapi.Instantializer");
            Method m = instClass.getMethod("instantialize");
            // A null receiver works because the method is static. A result that is not a
            // ChannelAPI throws ClassCastException, which none of the catch blocks below handles.
            _channelAPI = (ChannelAPI) m.invoke(null);
            LogUtil.d("ChannelInterface load real channel implement");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        }
    }


    public static void uploadUserData(final Activity activity, final HashMap<String, Object> params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("ChannelInterface uploadUserData HashMap: " + params);

                // This guard runs inside the posted runnable, so a missing init throws on the UI
                // thread rather than at the caller.
                if (!isInit) {
                    throw new EvdelixRuntimeException("invoke uploadUserData, sdk not init");
                }

                // The map's entries are converted into a JSONObject at the time the runnable runs,
                // not at the time of the call.
                _channelAPI.getUserAPI().uploadUserData(activity, new JSONObject(params));
            }
        });
    }

    public static void onNewIntent(final Activity activity, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.getUserAPI().onNewIntent(activity, intent);
            }
        });
    }


    public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No callback is passed, so the channel gets null for it.
                _channelAPI.getUserAPI().onWindowFocusChanged(activity, hasFocus, null);
            }
        });
    }

    public static void onRequestPermissionsResult(Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        // PermissionTools handles the result before the channel does, and both receive the same
        // arrays. This runs on the caller's thread without posting.
        PermissionTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        _channelAPI.getUserAPI().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
