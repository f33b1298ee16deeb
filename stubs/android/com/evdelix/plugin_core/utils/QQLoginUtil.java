// Stand-in for the QQ sign-in helper (outside code), loaded by name from EvdelixLoginActivity.
// There is no QQ app here: call() acts as if the user agreed and hands back the open id through
// the callback's onSuccess(String).
package com.evdelix.plugin_core.utils;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.core.interfaces.UnionCallBack;

public class QQLoginUtil {
    public static final String OPEN_ID = "qq-openid-standin";

    private final UnionCallBack<String> mCallBack;

    public QQLoginUtil(Activity activity, UnionCallBack<String> callBack) {
        mCallBack = callBack;
    }

    public void call() {
        mCallBack.onSuccess(OPEN_ID);
    }

    /** The open id already came back in call(). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
