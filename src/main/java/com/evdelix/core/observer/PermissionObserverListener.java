/*
 * Listener notified with a permission request's code, permission names and grant results.
 */
package com.evdelix.core.observer;

import android.support.annotation.NonNull;

public interface PermissionObserverListener {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult);
}
