/*
 * Generic callback reporting success or failure with a value, or an error message.
 */
package com.evdelix.core.interfaces;

public interface NewUnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(T t);

    void onError(String s);
}
