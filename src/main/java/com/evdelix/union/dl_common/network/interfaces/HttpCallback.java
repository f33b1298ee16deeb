/*
 * In onFail, code is an HTTP status, a server ret value or a negative local code.
 */
package com.evdelix.union.dl_common.network.interfaces;

/**
 * 网络请求结果，回调在主线程
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String error);
}
