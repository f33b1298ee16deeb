/*
 * Static helpers that run on the SDK's current Activity: they show toasts and a single modal
 * progress dialog, check login and SMS input, start plugin activities through the dynamic-load
 * plugin manager, and open URLs. Toasts and the dialog are kept in static fields, so each new one
 * cancels or dismisses the last. The validators show a toast for the first failed rule and return
 * false; callers only go on when they get true. The "OnUiThread" variants post to the Activity
 * held by UnionSDK and silently do nothing while that context is null.
 */
package com.evdelix.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.darkhorse_res.R;
import com.evdelix.dynamicload.DLProxyActivity;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

public class UiUtil {

    /**
     * Last plain toast shown; it is cancelled before a new one is made, so quick repeated messages
     * replace each other rather than queueing.
     */
    private static Toast toast = null;
    /**
     * The one progress dialog shared by every screen; at most one is kept, and hideProgressDialog
     * clears it.
     */
    private static Dialog progressDialog;
    /**
     * Last centred toast, tracked apart from the plain toast, so a centred message does not cancel
     * a plain one.
     */
    private static Toast centerToast;

    /**
     * The context must be an Activity, because of the cast, and the toast is always built and
     * shown on that Activity's UI thread.
     */
    private static void showToast(final Context context, final String message, final int duration) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context.getApplicationContext(), message, duration);
                toast.show();
            }
        });
    }

    public static void showLongToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 支持在主线程或者子线程调用
     *
     * @param context
     * @param message
     */
    public static void showShortToastOnUiThread(final Context context, final String message) {
        // Work is posted to the SDK's stored Activity, not the given context, and is skipped
        // entirely while no SDK context is set.
        if (UnionSDK.getInstance().getContext()!=null) {
            ((Activity) UnionSDK.getInstance().getContext()).runOnUiThread(new Runnable() {

                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    // showToast posts again to the given context's Activity, so that context must
                    // also be an Activity.
                    showToast(context, message, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * 支持在主线程或者子线程调用，显示在屏幕的中央
     *
     * @param context
     * @param message
     */
    public static void showCenterToastOnUiThread(final Context context, final String message) {
        // Same as the short variant, except that makeCenterToast inflates and shows directly, so
        // it relies on this post to the UI thread.
        if (UnionSDK.getInstance().getContext()!=null) {
            ((Activity) UnionSDK.getInstance().getContext()).runOnUiThread(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    makeCenterToast(context, message, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void showRealNameDialogWithUI() {
        showRealNameDialogWithUI(null);
    }

    /**
     * @param from 从哪里进入实名页 (如 "hint" / "timeout")，作为 from 参数带给页面
     */
    public static void showRealNameDialogWithUI(String from) {
        // With no SDK protocol set, nothing is shown.
        if (UnionSDK.getInstance().getSdkProtocol() != null) {
            UnionUserInfo userInfo = UnionSDK.getInstance().getUserInfo();

            // Device extra data and role info are sent as JSON strings; for from = "hint" the page
            // URL becomes ADDICATION_WEB_URL + "?from=hint", and for null it is the bare URL.
            UnionSDK.getInstance().getSdkProtocol()
                    .showUsercenter((Activity) UnionSDK.getInstance().getContext(), userInfo,
                            GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()),
                            GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo()),
                            from == null ? Url.ADDICATION_WEB_URL : Url.ADDICATION_WEB_URL + "?from=" + from);
        }
    }


    public static void showProgressDialog(final Context context) {
        showProgressDialog(context, true);
    }

    public static void showProgressDialog(final Context context, boolean enableCancel) {
        Log.e("TAG", "showProgressDialog: " + (context instanceof DLProxyActivity));

        // Any dialog already showing is dismissed first, so two calls never stack two dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // A dialog is only created for an Activity that is not finishing; otherwise the old
            // dismissed dialog stays referenced and nothing new appears.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // Any exception while building or showing the dialog is caught and only printed,
                // so callers never see a failure here.
                progressDialog = new Dialog(context, R.style.simple_dialog);
                progressDialog.setCancelable(enableCancel);

                progressDialog.setContentView(R.layout.layout_progress_dialog);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context argument is not used; the shared static dialog is dismissed and cleared
     * whichever screen calls this.
     */
    public static void hideProgressDialog(Context context){
        LogUtil.d("hideProgressDialog: ");
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * isChecked true shows the password as plain text, and false masks it; either way the cursor
     * is put back at the end of the text.
     */
    public static void setPasswordVisibility(boolean isChecked, EditText etx) {
        if (isChecked) {
            etx.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            etx.setSelection(etx.getText().length());
        } else {
            etx.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            etx.setSelection(etx.getText().length());
        }
    }

    /**
     * The rules are checked in order, empty phone, then empty code, then phone format, so only the
     * first failure is reported; for an empty phone and an empty code, only the phone prompt
     * shows.
     */
    public static boolean validateSmsInput(Context context, String userName, String code) {
        boolean validate = false;
        if (TextUtils.isEmpty(userName)) {
            showShortToast(context, "请先输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            showShortToast(context, "请先输入验证码");
        } else if (!ValidatorUtil.isPhoneNumber(userName)) {
            showShortToast(context, "请输入正确的手机号");
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * The password format is checked only when needSamePsd is true; with false, any non-empty
     * password passes once the account name is valid.
     */
    public static boolean validateInputAccountPsd(Context context, String account, String
            password, boolean needSamePsd) {
        boolean validate = false;
        if (TextUtils.isEmpty(account)) {
            showShortToast(context, "请先输入帐号");
        } else if (TextUtils.isEmpty(password)) {
            showShortToast(context, "请先输入密码");
        } else if (!ValidatorUtil.validateUserName(account)) {
            showShortToast(context, "帐号不符合要求");
        } else if (needSamePsd && !ValidatorUtil.validatePassword(password)) {
            showShortToast(context, "密码不符合要求");
        } else {
            validate = true;
        }
        return validate;
    }

    public static boolean validatePassword(Context context, String password) {
        boolean validate = false;
        if (TextUtils.isEmpty(password)) {
            showShortToast(context, "请先输入密码");
        } else if (!ValidatorUtil.validatePassword(password)) {
            showShortToast(context, "密码不符合要求");
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Only the length is checked: "12345" fails and any six characters pass. A null code is not
     * handled and throws.
     */
    public static boolean validateSmsCode(Context context, String code) {
        boolean validate = true;
        if (code.length() != 6) {
            showShortToast(context, "验证码为6位数字哦～");
            validate = false;
        }
        return validate;
    }

    public static boolean validateTel(Context context, String username) {
        boolean validate = true;
        if (!ValidatorUtil.isPhoneNumber(username)) {
            showShortToast(context, "请输入正确的手机号");
            validate = false;
        }
        return validate;
    }

    /**
     * flag is set on the plugin intent as-is, replacing any flags it had, so callers pass
     * launch-mode flags such as new-task or clear-top here.
     */
    public static void startActivityLuncherMode(Activity activity, String pluginName, Class<?> className, int flag) {
        DLIntent intent = new DLIntent(pluginName, className);
        intent.setFlags(flag);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
    }

    public static void startActivity(Activity activity, String pluginName, Class<?> className) {
        DLPluginManager.getInstance(activity).startPluginActivity(activity, new DLIntent(pluginName, className));
    }

    public static void startActivityForResult(Activity activity, String pluginName, Class<?> className, int requestCode) {
        DLPluginManager.getInstance(activity).startPluginActivityForResult(activity, new DLIntent(pluginName, className), requestCode);
    }

    /**
     * finish() only marks the Activity as finishing, so it can still start the plugin Activity
     * right after.
     */
    public static void startAndFinishActivity(Activity activity, String pluginName, Class<?> className) {
        activity.finish();
        DLPluginManager.getInstance(activity).startPluginActivity(activity, new DLIntent(pluginName, className));
    }

    /**
     * The view's tag, which must be a String, is the event key sent to every registered observer;
     * views with no tag are ignored.
     */
    public static void onClick(Context context, View v) {
        LogUtil.d("base onclick");
        if (v!=null && v.getTag()!=null) {
            String tag = (String) v.getTag();
            LogUtil.d("v.getTag() = " + tag);
            ObserverManager.getInstance().notifyObservers(new EventMessage(tag, context));
        }
    }

    /**
     * density is dpi divided by 160, for example 480 dpi gives 3.0; it is the factor for turning
     * dp into pixels.
     */
    public static float getDensity(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density;
    }

    /**
     * Must run on the UI thread, since it inflates a view and shows a toast; it uses the
     * application context, so it does not hold on to an Activity.
     */
    public static Toast makeCenterToast(Context context, String message, int duration) {
        View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.darkhorse_core_toast, null);

        TextView mTextView = (TextView) toastRoot.findViewById(R.id.evdelix_tv_message);
        // The text size is fixed at 16 dp whatever the layout sets.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        mTextView.setText(message);

        if (centerToast != null) {
            centerToast.cancel();
        }
        centerToast = new Toast(context.getApplicationContext());
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.setDuration(duration);
        centerToast.setView(toastRoot);
        centerToast.show();
        return centerToast;
    }

    /**
     * 跳转到浏览器
     */
    public static void jumpToBrowser(Context context, String url) {
        Intent intent = new Intent();
        // Any installed app that handles the URL's scheme may answer this view intent, not only a
        // browser.
        intent.setAction("android.intent.action.VIEW");
        //	设置要访问的网址
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
