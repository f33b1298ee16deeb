/*
 * Picks the first login screen for the default SDK mode from local state: first launch, the saved
 * logout flag, the stored user list and the last login type. Most branches build a plugin intent
 * that is started at the end. The tourist and proxy branches act directly and leave the intent
 * null.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_ui.activity.EvdelixAskBindActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixLoginActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixUserListActivity;
import com.evdelix.darkhorse_ui.activity.HostProxyActivity;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

class LoginApi implements ILoginApi{
    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        DLIntent intent = null;
        // The logout flag is read up front but consulted only when this is not the first launch.
        boolean extiLoginStatu = PreferenceUtil.getBoolean(context, "exit_login_statu");
        if (LoginManager.isFirstIn(context)) {
            intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginActivity.class);
        } else {
            LogUtil.d("extiLoginStatu: "+extiLoginStatu);
            if (extiLoginStatu) {
                // Zero users saved in UserDao falls back to the login screen; one or more shows
                // the account list.
                if (UserDao.getInstance(context).findUsersByTimeOrder().size()==0) {
                    intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginActivity.class);
                } else {
                    intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixUserListActivity.class);
                }
            } else {
                int lastType = PreferenceUtil.getInt(context, "lastLoginType");
                // lastLoginType 0 shows the login screen, 3 logs in as a tourist in place, and any
                // other value resumes through HostProxyActivity; for example, not a first launch,
                // logout flag false and type 5 calls HostProxyActivity.enter with 3.
                switch (lastType) {
                    case 0:
                        intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginActivity.class);
                        break;
                    case 3:
                        // 上次为游客登录，直接以游客身份登录
                        EvdelixLoginPresent present = new EvdelixLoginPresent((Activity) context, (Activity) context);
                        present.setFinishOnLoginSucc(false);
                        present.loginTourist(null);
                        break;
                    default:
                        HostProxyActivity.enter(context, "", 3);
                        break;
                }
            }
        }
        // Skipped on the tourist and proxy branches, which start nothing through the plugin
        // manager.
        if (intent != null)
            DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void invokeBindTel(Context context, String unionUserAccount, int requestCode) {
        DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixAskBindActivity.class);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }
}
