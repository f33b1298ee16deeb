package com.evdelix.darkhorse_ui;

import android.widget.TextView;

import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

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
    }

    @Test
    public void weChatLoginHandsTheCodeOn() {
        openThirdLogin();
        d.click("evdelix_wx_login");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
    }

    /** The stand-in's one-click config (read at init) turns carrier login on. */
    private void startWithOneClick() throws Exception {
        String line = "onc_click_type=2";
        File f = new File(System.getProperty("standin.dir"), "switches.properties");
        Files.write(f.toPath(), ("\n" + line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        try {
            start();
        } finally {
            List<String> l = Files.readAllLines(f.toPath());
            l.remove(line);
            Files.write(f.toPath(), l, StandardCharsets.UTF_8);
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
