package com.sdk.invoke;

import android.content.Context;

import com.evdelix.core.common.bean.UserInfo;

/**
 * Login screen strategy; InvokeUi picks one implementation per instance from UnionSDK.sdkApi.
 */
interface ILoginApi {
    /**登录界面
     * @param context
     * @param userInfo
     */
    void invokeMain(Context context, UserInfo userInfo);

    /**绑定界面
     * @param context
     * @param unionUserAccount
     * @param requestCode
     */
    void invokeBindTel(Context context, String unionUserAccount, int requestCode);
}
