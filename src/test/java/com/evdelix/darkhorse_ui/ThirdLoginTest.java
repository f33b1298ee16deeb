package com.evdelix.darkhorse_ui;

import android.widget.TextView;

import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import static com.evdelix.core.LogoutExitTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Carrier one-click login (job 8) and QQ / WeChat login (job 9), from MainActivity's login button through the
 * SDK's screens and the outside SDKs' stand-ins to the game's login callback, against the server stand-in.
 */
@RunWith(FreshAppRunner.class)
public class ThirdLoginTest {
    private final AppDriver d = new AppDriver();
    private MainActivity main;

    @Test
    public void oneClickLoginLogsInTheCarrierNumber() throws Exception {
        startWithOneClick();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("OperatorsLoginActivity", 10000));
        assertEquals("138****8000", ((TextView) d.view("evdelix_tv_phone")).getText().toString());
        assertEquals("中国移动认证", ((TextView) d.view("evdelix_tv_operators")).getText().toString());
        d.click("evdelix_tv_login");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
    }

    @Test
    public void oneClickPageOffersTheOtherLogins() throws Exception {
        startWithOneClick();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("OperatorsLoginActivity", 10000));
        d.click("evdelix_ll_other_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        assertFalse(gameLoggedIn());
    }

    @Test
    public void qqLoginHandsTheOpenIdOn() {
        openThirdLogin();
        d.click("evdelix_qq_login");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
        // the chooser closes: past the login prompts the game's screen is back on top
        settle(d);
    }

    @Test
    public void weChatLoginHandsTheCodeOn() {
        openThirdLogin();
        d.click("evdelix_wx_login");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
        // the chooser closes: past the login prompts the game's screen is back on top
        settle(d);
    }

    /** The stand-in's one-click config (read at init) turns carrier login on. */
    private void startWithOneClick() throws Exception {
        String line = "onc_click_type=2";
        AppDriver.appendLine("switches.properties", line);
        try {
            start();
        } finally {
            AppDriver.removeLine("switches.properties", line);
        }
    }

    private void start() {
        main = d.start();
        d.pass(2000);
        d.click("evdelix_sure");
        d.pass(2000);
    }

    private void openThirdLogin() {
        start();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_img_third_switch");
    }

    private boolean gameLoggedIn() {
        return ReflectionHelpers.<Boolean>getField(main, "isLogin");
    }
}
