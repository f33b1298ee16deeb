/*
 * Keeps the parent's binding flow and adds launch helpers. start builds a plugin intent with
 * unionUserId, type and initPass extras and opens it through DLPluginManager. The class-taking
 * overload lets subclasses open themselves with the same extras.
 */
package com.evdelix.darkhorse_ui.pay;

import android.app.Activity;
import android.content.res.Configuration;

import com.evdelix.core.UnionSDK;
import com.evdelix.darkhorse_ui.activity.EvdelixLoginBindActivity;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * 充值后强制绑定手机号（横屏），绑定流程同 EvdelixLoginBindActivity
 */
public class AccountBindPhoneActivity extends EvdelixLoginBindActivity {

    /**
     * 强制绑定
     */
    public static final int FORCE_USER_TYPE = 1;

    public static boolean isLandscape(int orientation) {
        // Only ORIENTATION_LANDSCAPE gives true; portrait and undefined give false.
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void start(Activity activity, String unionUserId, int type, String initPass) {
        start(activity, AccountBindPhoneActivity.class, unionUserId, type, initPass);
    }

    static void start(Activity activity, Class<?> cls, String unionUserId, int type, String initPass) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), cls);
        dlIntent.putExtra("unionUserId", unionUserId);
        dlIntent.putExtra("type", type);
        dlIntent.putExtra("initPass", initPass);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, dlIntent);
    }
}
