/*
 * Callback receiving a permission request result: the request code, the permission names and their
 * grant results.
 */
package com.evdelix.core.interfaces;

import android.support.annotation.NonNull;

public interface OnPermissionCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult);
}
