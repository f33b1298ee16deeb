/*
 * Works like UnionCallBack, except that failure also carries an integer code.
 */
package com.evdelix.core.interfaces;

/**
 * 带服务器错误码(ret)的结果回调
 */
public interface UnionCallBackWithCode<T> {

    void onSuccess(T t);

    void onFailure(String msg, int code);
}
