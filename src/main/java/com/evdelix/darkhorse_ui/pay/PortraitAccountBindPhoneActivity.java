/*
 * Portrait variant whose start passes this class to the shared launcher, so the same extras are
 * sent.
 */
package com.evdelix.darkhorse_ui.pay;

import android.app.Activity;

/**
 * 充值后强制绑定手机号（竖屏）
 */
public class PortraitAccountBindPhoneActivity extends AccountBindPhoneActivity {

    public static void start(Activity activity, String unionUserId, int type, String initPass) {
        start(activity, PortraitAccountBindPhoneActivity.class, unionUserId, type, initPass);
    }
}
