/*
 * Chooses the first login screen for the Api9570 mode: a first launch shows AccountScreenActivity,
 * and later launches either resume the stored current account through HostProxyActivity or show
 * the account login screen. Phone binding goes to EvdelixLoginBindActivity.enter with the caller's
 * account and request code.
 */
package com.sdk.invoke;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_ui.activity.AccountScreenActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixAccountLoginActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixLoginBindActivity;
import com.evdelix.darkhorse_ui.activity.HostProxyActivity;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

class LoginApi9570 implements ILoginApi{
    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        DLIntent intent = null;
        if (LoginManager.isFirstIn(context)) {
            intent = new DLIntent(UnionSDK.getPluginPackageName(), AccountScreenActivity.class);
        } else {
            // The logout flag is read only after a first launch has been ruled out.
            boolean extiLoginStatu = PreferenceUtil.getBoolean(context, "exit_login_statu");
            LogUtil.d("extiLoginStatu: "+extiLoginStatu);
            // Resume through HostProxyActivity only if a current account exists and the user has
            // not logged out. A null or empty account, or a logout, shows EvdelixAccountLoginActivity.
            if (!TextUtils.isEmpty(NewAccountManager.getCurrentAccount(context)) && !extiLoginStatu) {
                HostProxyActivity.enter(context, "", 3);
            } else {
                intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixAccountLoginActivity.class);
            }
        }
        // intent is null only on the resume branch, where HostProxyActivity has already been
        // entered.
        if (intent != null)
            DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void invokeBindTel(Context context, String unionUserAccount, int requestCode) {
        // Unlike LoginApi, both the account and the request code reach the bind screen.
        EvdelixLoginBindActivity.enter(context,unionUserAccount,requestCode);
    }
}
