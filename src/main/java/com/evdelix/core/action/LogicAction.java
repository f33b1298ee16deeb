/*
 * Starts the SDK and drives its permission-gated activation, then forwards login, logout, pay,
 * exit and mini-game calls. init fills the shared mContext, mSdkInfo and mDeviceInfo, sets up
 * logging, resets the login flag, starts a service by reflection and swaps the serif typeface. On
 * API 23 and up it may show a tip dialog, then asks for any missing phone-state or storage
 * permission. requestVirtualCode and activate run once the results arrive, or at once when nothing
 * is missing. The nested callback classes pass results back to the caller on the Activity's UI
 * thread; login refuses to run until init has set the shared fields.
 */
package com.evdelix.core.action;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.CheatEntity;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.constants.Configs;
import com.evdelix.core.httpServer.AddictionManager;
import com.evdelix.core.httpServer.NewAccountHttpHelper;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.ILogicAction;
import com.evdelix.core.interfaces.OnPermissionCallback;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PermissionUtils;
import com.evdelix.core.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogicAction implements ILogicAction {
    /**
     * Holds the Context passed to init, replaced by exit. activate, logout and LogoutInnerCallback
     * read it, and LogoutInnerCallback casts it to Activity.
     */
    private Context mContext;
    private SdkInfo mSdkInfo;
    private DeviceInfo mDeviceInfo;

    private boolean appFirstIn;
    public static int NOTICE_REQUEST_CODE = Integer.MAX_VALUE - 1;
    /**
     * Preference key under which saveChannel stores the channel id.
     */
    private final  String CACHE_CHANNEL = "cache_channel";
    /**
     * saveChannel joins this, a dot, SAVE_CHANNEL_FILE_NAME and the package name, so package
     * "com.example.game" gives "/sdcard/Android/.hmchannelcom.example.game".
     */
    private final String SAVE_CHANNEL_SDCARD_PATH = "/sdcard/Android/"; // 保存的路径
    private final String SAVE_CHANNEL_FILE_NAME = "hmchannel"; // 保存的文件名称

    @Override
    public void init(Context context, UnionCallBack initInnerCallback) {
        mContext = context;
        // The singletons get the application context; mContext keeps the caller's context, which
        // later code casts to Activity.
        mSdkInfo = SdkInfo.getInstance().init(context.getApplicationContext());
        mDeviceInfo = DeviceInfo.getInstance().init(context.getApplicationContext());
        DeviceInfo.getInstance().onCreate(context);
        setDebugMode(mSdkInfo.isDebugEnable());
        // Every init clears the login flag, so logout reports failure until something sets
        // "is_login" to true again.
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);
        startService(context);
        replaceFont(context);
        // Runtime permissions apply only when both the app's target SDK and the device are at API
        // 23 or above. Otherwise the else branch activates straight away and enables event
        // writing.
        if (context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
            LogUtil.d("权限首次激活");
            // 检查获取了读写文件权限
            if (PermissionUtils.checkPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                // Event writing to the database is allowed as soon as the storage check passes,
                // before any request dialog.
                PreferenceUtil.putBoolean(context, "CAN_ADD_EVENT_TO_DB", true);
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_request_permission_agree_save", context));
            }

            // 检查获取了电话状态权限
            if (PermissionUtils.checkPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_request_permission_agree_imei", context));
            }
            // 检查权限
            if (PermissionUtils.checkPermissions(context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE})) {
                // When the combined check passes, requestPermissonAndActivate finds nothing
                // missing and goes straight to activation.
                requestPermissonAndActivate(context, initInnerCallback);
            } else {
                // 未获取到SD卡读写权限和电话读取状态的时候提示用户授权
                showPermisonTipDialog(context, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        LogicAction.this.requestPermissonAndActivate(context, initInnerCallback);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogicAction.this.requestPermissonAndActivate(context, initInnerCallback);
                    }
                });
            }
        } else {
            // This path has no permission step, so the virtual code request and activation start
            // at once, in the same order as the permission path.
            requestVirtualCode();
            activate(initInnerCallback);
            PreferenceUtil.putBoolean(context, "CAN_ADD_EVENT_TO_DB", true);
        }
    }

    /**
     * 显示权限提示对话框
     */
    private void showPermisonTipDialog(Context context, final UnionCallBack callBack) {
        // The dialog style and the layouts are looked up by resource name at run time, so these
        // resources must be present in the host app's package.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, context.getResources().getIdentifier("inputDialog", "style", context.getPackageName()));
        View view;
        if (Configs.IS_SDK_SWITCH_XIYOU) {
            // The context must be an Activity for this cast. Whichever layout the Configs flag
            // selects must contain a view with id evdelix_sure, or sure is null.
            view = ((Activity) context).getLayoutInflater().inflate(context.getResources().getIdentifier("xiyou_layout_permision_tip", "layout", context.getPackageName()), null);
        } else {
            view = ((Activity) context).getLayoutInflater().inflate(context.getResources().getIdentifier("evdelix_layout_permision_tip", "layout", context.getPackageName()), null);
        }
        builder.setView(view);
        View sure = view.findViewById(context.getResources().getIdentifier("evdelix_sure", "id", context.getPackageName()));
        final AlertDialog dialog = builder.create();
        dialog.show();
        // With cancel turned off, back press and outside taps do nothing; only the sure button
        // closes the dialog and fires onSuccess.
        dialog.setCancelable(false);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onSuccess(null);
            }
        });
    }

    /**
     * 请求虚拟号
     */
    private void requestVirtualCode() {
        // Both callbacks are empty, so the result is dropped and activation does not wait for this
        // request.
        AccountVerifyManager.requestVirtualCode(mContext, new UnionCallBack<CheatEntity>() {
            @Override
            public void onSuccess(CheatEntity o) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * 请求系统权限并激活接口
     *
     * @param context
     * @param initInnerCallback
     */
    private void requestPermissonAndActivate(final Context context, final UnionCallBack initInnerCallback) {
        // 如果未获得读取电话和读写权限,要先获得权限再去激活
        List<String> needRequestPermissonList = new ArrayList<>();
        // Only phone state and write storage are checked here. Read storage is part of the check
        // in init but is never added to this request.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // An empty list means both permissions are already granted, so the else branch activates
        // without a prompt.
        if (needRequestPermissonList.size() != 0) {
            // The context is cast to Activity because the request must come from an Activity.
            PermissionUtils.requestPermissions((Activity) context, needRequestPermissonList.toArray(new String[0]),
                    new OnPermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            LogUtil.d("检查权限onRequestPermissionsResult");
                            for (int permissionsIndex = 0; permissionsIndex < permissions.length; permissionsIndex++) {
                                // A result is read only when grantResults has an entry at the same
                                // index as the permission, so a shorter results array is skipped
                                // safely.
                                if (grantResults.length > permissionsIndex) {
                                    if (permissions[permissionsIndex].equals(Manifest.permission.READ_PHONE_STATE)) {
                                        reportImeiEvent(grantResults[permissionsIndex]);

                                    }
                                    if (permissions[permissionsIndex].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        reportStorageEvent(grantResults[permissionsIndex]);
                                    }
                                }
                            }
                            // Activation follows the request whether each permission was granted
                            // or refused; the result only decides which events are reported.
                            requestVirtualCode();
                            LogicAction.this.activate(initInnerCallback);
                        }

                        // Reports a refuse or agree event for phone state, keyed on the grant
                        // result.
                        private void reportImeiEvent(int permision) {
                            if (permision != PackageManager.PERMISSION_GRANTED) { // 手机状态未获取到
                                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_request_permission_refuse_imei", context));
                            } else { // 手机状态获取成功
                                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_request_permission_agree_imei", context));
                            }
                        }

                        // Reports a refuse or agree event for storage. After either result it
                        // enables event writing, so a refused storage request still turns the flag
                        // on.
                        private void reportStorageEvent(int permision) {
                            if (permision != PackageManager.PERMISSION_GRANTED) { // 存储未获取到
                                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_request_permission_refuse_save", context));
                            } else { // 存储获取到
                                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_request_permission_agree_save", context));
                            }
                            // 允许事件写入数据库
                            PreferenceUtil.putBoolean(context, "CAN_ADD_EVENT_TO_DB", true);
                        }
                    });
        } else {
            requestVirtualCode();
            activate(initInnerCallback);
        }
    }

    /**
     * True only after init has assigned all three fields. login checks this before showing any UI.
     */
    private boolean isSDKInit() {
        return mContext != null && mSdkInfo != null && mDeviceInfo != null;
    }

    @Override
    public void login(Context context, final UnionCallBack<LoginResponse> loginInnerCallback) {
        if (isSDKInit()) {
            LogUtil.d("UnionSDK invokeLoginUI");
            new UiAction().invokeLoginUI(context);
        } else {
            String msg = "UnionSDK not init yet";
            LogUtil.e(msg);
            loginInnerCallback.onFailure(msg);
        }
    }

    @Override
    public void logout(Context context, final UnionCallBack unionCallBack) {
        UnionCallBack logoutInnerCallback = unionCallBack;
        if (PreferenceUtil.getBoolean(mContext, "is_login")) {
            LogUtil.d("UnionSDK logout onSuccess");
            logoutInnerCallback.onSuccess(null);
        } else {
            LogUtil.d("UnionSDK logout onFailure");
            logoutInnerCallback.onFailure("没有登录");
        }
    }

    @Override
    public void pay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo) {
        LogUtil.d("UnionSDK invokePayUI");
        new UiAction().invokeEmptyPayUI(context, unionUserInfo, payInfo);
    }

    @Override
    public void exit(Context context) {
        LogUtil.d("UnionSDK invokeExitUI");
        // Replacing mContext here means later logout callbacks and cast-to-Activity code use the
        // context that called exit.
        mContext = context;
        new UiAction().invokeExitUI(context);
    }

    @Override
    public void openMiniGame(Activity activity, UnionCallBack<Integer> callBack) {
        new UiAction().invokeMiniGameUI(activity, callBack);
    }

    /**
     * In the disable branch the message is logged just before logging is switched off.
     */
    private void setDebugMode(boolean isDebugEnable) {
        if (isDebugEnable) {
            LogUtil.d("UnionSDK had open debug model");
            LogUtil.enableLog();
        } else {
            LogUtil.d("UnionSDK had close debug model");
            LogUtil.disableLog();
        }
    }

    private void startService(Context context) {
        // Loading the class by name means a missing class, method or public no-argument
        // constructor is only printed, and init goes on.
        try {
            Class<?> clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("startService", Context.class);
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static counterpart of startService. It goes through the same reflective lookup and also
     * prints and ignores any failure.
     */
    public static void stopService(Context context) {
        try {
            Class<?> clazz = Class.forName("com.evdelix.sdk.invoke.InvokeUi");
            Method method = clazz.getDeclaredMethod("stopService", Context.class);
            method.invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void replaceFont(Context context) {
        try {
            // Loads the asset font and writes it into the static Typeface.SERIF field, so later
            // code that reads SERIF gets this font. If the asset or field is missing, the
            // exception is printed and SERIF stays as it was.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fz.ttf");
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void activate(UnionCallBack initInnerCallback) {
        // The channel is saved before the activation request goes out.
        checkChannel(mContext); // 检查渠道
        // Marks the permission step as done, on both the runtime-permission path and the direct
        // path.
        UnionSDK.sIsPermissionRequested = true;
        LogUtil.e("activate 激活");
        Map<String, Object> dataMap = new HashMap<>();
        AnalysisManager.newInstance().active(mContext, false);
        // The map is empty; the HTTP helper reports the activation result to the callback passed
        // from init.
        NewAccountHttpHelper.getInstance().activate(dataMap, initInnerCallback);
    }


    /**
     * 缓存渠道标识 ； sdk 初始化 时，把渠道号===> sdcard.android.hmchannel
     *
     * @param context
     * @param channelId 渠道标识
     */
    public void saveChannel(Context context, String channelId) {
        if (context != null) {
            PreferenceUtil.putString(context, CACHE_CHANNEL, channelId);
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FileUtil.saveInfoInFile(SAVE_CHANNEL_SDCARD_PATH + "." + SAVE_CHANNEL_FILE_NAME + context.getPackageName(), channelId);
            }
            LogUtil.d("保存网盟标识 = " + channelId);

        }
    }

    /**
     * Reads the channel from the SdkInfo singleton, which is why init must load SdkInfo before
     * activate runs.
     */
    private void checkChannel(Context context) {
        String channel = SdkInfo.getInstance().getUnionChannel();
        saveChannel(context, channel);
    }

    /**
     * Non-static so it can reach the outer mContext, which must be an Activity. onSuccess first
     * clears the login flag, sets the exit-login status, hides the float window, stops the
     * addiction manager and dismisses the user centre. Only then does it post the caller's success
     * to the UI thread and send the "logout" analytics event.
     */
    public class LogoutInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public LogoutInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object t) {
            LogUtil.d("LogoutInnerCallback onSuccess");
            final String type = "logout";
            PreferenceUtil.putBoolean(mContext, "is_login", false);
            LoginManager.setExitLoginStatus(mContext, true);
            UnionSDK.getInstance().setSecondLoginSuc(false);
            UnionSDK.getInstance().hideFloatWindow();
            AddictionManager.getInstance().stop();
            UnionSDK.getInstance().getSdkProtocol().dismissUsercenter((Activity) mContext);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
            UmengAnalysisManager.newInstance().onEvent(mContext, type);
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("LogoutInnerCallback onFailure : " + msg);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);
                }
            });
        }
    }

    /**
     * Static wrapper whose own context, which must be an Activity, is used to post results onto
     * its UI thread.
     */
    public static class InitInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;
        private Context context;

        public InitInnerCallback(UnionCallBack unionCallBack,Context context) {
            this.unionCallBack = unionCallBack;
            this.context = context;
        }

        @Override
        public void onSuccess(Object t) {
            LogUtil.d("InitInnerCallback onSuccess");
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onSuccess(null);
                }
            });
        }

        @Override
        public void onFailure(final String msg) {
            LogUtil.d("InitInnerCallback onFailure : " + msg);
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onFailure(msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("初始化失败,退出游戏");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Static wrapper that relays exit choices onto the given Activity's UI thread.
     */
    public static class ExitInnerCallback implements ExitCallBack{

        private ExitCallBack unionCallBack;
        private Context context;

        public ExitInnerCallback(ExitCallBack exitCallBack,Context context) {
             unionCallBack = exitCallBack;
             this.context = context;
        }

        @Override
        public void onExitGame() {
            LogUtil.d("ExitInnerCallback onExitGame");
            // The "com.evdelix.onExit" broadcast is sent before the caller's onExitGame is posted,
            // so receivers hear of the exit first.
            context.sendBroadcast(new Intent().setAction("com.evdelix.onExit"));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onExitGame();
                }
            });
        }

        @Override
        public void onContinueGame() {
            LogUtil.d("ExitInnerCallback onContinueGame");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unionCallBack.onContinueGame();
                }
            });
        }
    }
}
