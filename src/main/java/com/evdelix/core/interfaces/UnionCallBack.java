/*
 * Success delivers a typed result; failure delivers only a message string.
 */
package com.evdelix.core.interfaces;

/**
 * 通用异步结果回调
 */
public interface UnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(String msg);
}
