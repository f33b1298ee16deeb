/*
 * PermissionTools calls one of these two once a request is settled.
 */
package com.evdelix.union.dl_base.utils;

/**
 * 权限申请结果
 */
public interface IPermissionCallback {

    void onPermissionSuccess();

    void onPermissionFail();
}
