/*
 * Checks, requests and reads the results of Android runtime permissions. requestPermissions stores
 * the caller's callback in a shared static field before asking the system with the fixed request
 * code, so the result handler that receives that code can find it. A second request made before
 * the first result arrives replaces the stored callback. checkPermissionResult then decides
 * whether every permission in the result was granted.
 */
package com.evdelix.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evdelix.core.interfaces.OnPermissionCallback;

public class PermissionUtils {

    /**
     * UnionSDK.onRequestPermissionsResult 只处理这个请求码
     */
    public static final int REQUEST_CODE = 262626;

    /**
     * Overwritten by each requestPermissions call and never cleared in this class.
     */
    public static OnPermissionCallback mPermissionCallback;

    /**
     * Returns false at the first permission that is not granted, so an empty array returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionCallback callback) {
        mPermissionCallback = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * 全部授权时返回 true
     */
    public static boolean checkPermissionResult(int[] grantResults) {
        // An empty result array counts as not granted, unlike checkPermissions, which passes an
        // empty input.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission asks for a rationale. False only if none do.
     */
    public static boolean shouldShowRequestPermissionsRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提示用户权限被拒绝，title / message 为 null 时用默认文字
     */
    public static void showPermissionRationale(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "权限申请" : title)
                .setMessage(TextUtils.isEmpty(message) ? "缺少必要权限，请在系统设置中开启" : message)
                .setPositiveButton("确定", null)
                .show();
    }
}
