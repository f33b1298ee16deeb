// Stand-in for the WeChat sign-in helper (outside code), loaded by name from
// EvdelixLoginActivity. There is no WeChat app here: call() acts as if the user agreed and hands
// back the authorisation code through the callback's onSuccess(String).
package com.evdelix.plugin_core.utils;

import android.app.Activity;

import com.evdelix.core.interfaces.UnionCallBack;

public class WXLoginUtil {
    public static final String CODE = "wx-code-standin";

    private final UnionCallBack<String> mCallBack;

    public WXLoginUtil(Activity activity, UnionCallBack<String> callBack) {
        mCallBack = callBack;
    }

    public void call() {
        mCallBack.onSuccess(CODE);
    }

    /** The code already came back in call(). */
    public void onResume() {
    }
}
