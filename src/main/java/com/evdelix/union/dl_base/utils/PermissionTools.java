/*
 * Requests READ_PHONE_STATE from an Activity and reports the outcome through IPermissionCallback,
 * using a lazily created singleton. When no prompt is needed, requestReadPhonePermission answers
 * at once. Otherwise it stores the callback and asks the system, and the host must forward its
 * onRequestPermissionsResult here so the stored callback fires once. Only one pending callback is
 * held, so a second request made before the result arrives replaces the first.
 */
package com.evdelix.union.dl_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * 申请读取手机状态权限；结果经 onRequestPermissionsResult 转回来
 */
public class PermissionTools {

    /**
     * Results that carry any other request code are ignored, so other permission requests made by
     * the host pass through untouched.
     */
    private static final int REQUEST_READ_PHONE = 0x5101;

    private static PermissionTools sInstance;

    private IPermissionCallback mCallback;

    public static PermissionTools getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionTools();
        }
        return sInstance;
    }

    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        // 6.0 以下安装时已授权；已授权的也不再申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
            return;
        }
        // Stored only when a system prompt is needed; the immediate-success path above leaves any
        // pending callback alone.
        mCallback = callback;
        LogUtil.d("PermissionTools request READ_PHONE_STATE");
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ_PHONE || mCallback == null) {
            return;
        }
        IPermissionCallback callback = mCallback;
        // Cleared before the callback runs, so a repeated result for the same code is ignored.
        mCallback = null;
        // An empty grantResults array, for example from a cancelled prompt, counts as a failure.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
        } else {
            callback.onPermissionFail();
        }
    }
}
