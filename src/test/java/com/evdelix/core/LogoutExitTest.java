package com.evdelix.core;

import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 22 (logout / switching) and 23 (exit dialog), from MainActivity's buttons and back key. */
@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest {

    /** Starts the app and logs in as a new tourist; closes the login notice and the anti-addiction prompt. */
    static AppDriver loggedIn() {
        AppDriver d = new AppDriver();
        d.start();
        d.pass(1500);
        d.click("evdelix_sure");
        d.pass(1500);
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(() -> UnionSDK.getInstance().ismSecondLoginSuc(), 20000));
        settle(d);
        return d;
    }

    /** Closes the notice page and the anti-addiction prompt the login brings, until the game screen is back. */
    static void settle(AppDriver d) {
        d.pass(3000);
        for (int i = 0; i < 10 && !"MainActivity".equals(d.screenName()); i++) {
            if ("PreventActivity".equals(d.screenName())) {
                d.click("evdelix_tv_close_prevent");
            } else {
                d.back();
            }
            d.pass(1000);
        }
        assertEquals(d.describe(), "MainActivity", d.screenName());
    }

    @Test
    public void logoutButtonLogsOutAndNextLoginOpensTheChooser() {
        AppDriver d = loggedIn();
        int dismissed = StandInSdkProtocol.dismissUsercenterCount;
        d.click("btn_logout");
        d.pass(500);
        assertFalse(PreferenceUtil.getBoolean(d.app, "is_login"));
        assertFalse(UnionSDK.getInstance().ismSecondLoginSuc());
        assertEquals(dismissed + 1, StandInSdkProtocol.dismissUsercenterCount);
        d.click("btn_pay");
        assertEquals("请先登录", d.latestToast());
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixDialogActivity", 5000));
    }

    @Test
    public void logoutWhenNotLoggedInFails() {
        AppDriver d = new AppDriver();
        d.start();
        d.pass(1500);
        d.click("evdelix_sure");
        d.pass(1500);
        d.click("btn_logout");
        assertEquals("切换帐号失败", d.latestToast());
    }
}
