/*
 * Shared app-driving helpers, plus tests for logout, account switching, server kick-off and the
 * exit dialog. started, loggedIn and settle bring a fresh app to the game screen in fixed steps,
 * and other test classes import them statically. serverEvent reads events the server wrote, while
 * setSwitch and restoreSwitches edit its switches.properties for the length of one test. Tests
 * restore switches in finally, so a failure does not leave later tests facing a changed server.
 * Each test logs in, settles back on MainActivity, then acts and checks preferences, toasts and
 * fields read by reflection.
 */
package com.evdelix.core;

import android.app.Activity;
import android.webkit.WebView;

import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;
import com.evdelix.user_center.UserCenterCallbackInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.evdelix.union_new.AppDriver.appendLine;
import static com.evdelix.union_new.AppDriver.serverFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22 (logout / switching) and 23 (exit dialog), from MainActivity's buttons and back key. */
@RunWith(FreshAppRunner.class)
public class LogoutExitTest {

    /** Starts the app and closes the permission tip (init then activates). */
    public static AppDriver started() {
        AppDriver d = new AppDriver();
        d.start();
        // Passing 1500 ms before and after the tip gives init time to show it and then to finish
        // activating.
        d.pass(1500);
        d.click("evdelix_sure");
        d.pass(1500);
        return d;
    }

    /** Logs in as a new tourist through the login button; the game's second check follows. */
    public static AppDriver loggedIn() {
        AppDriver d = started();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        // Success here means the game's own second check finished, not only the SDK login.
        assertTrue(d.describe(), d.until(() -> UnionSDK.getInstance().ismSecondLoginSuc(), 20000));
        return d;
    }

    /** Closes the login notice and the anti-addiction prompt, until the game screen is back. */
    public static void settle(AppDriver d) {
        // Stops at MainActivity or after ten rounds; the prevent prompt is closed with its button,
        // any other screen is backed out, and a second passes after each step so the next screen
        // can appear.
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

    /** Lets time pass until the screen shows, closing the anti-addiction prompt meanwhile; false after ms. */
    public static boolean untilScreenPastPrompt(AppDriver d, String name, long ms) {
        // The lambda runs on every poll, so the prompt can be closed any number of times while
        // waiting.
        return d.until(() -> {
            if ("PreventActivity".equals(d.screenName())) {
                d.click("evdelix_tv_close_prevent");
            }
            return name.equals(d.screenName());
        }, ms);
    }

    /** The first WebView on the top screen. */
    public static WebView webView(AppDriver d) {
        return AppDriver.first(d.top().getWindow().getDecorView(), WebView.class);
    }

    /** The JS bridge object the page reaches as window.UnionSDK. */
    public static Object jsBridge(AppDriver d) {
        return shadowOf(webView(d)).getJavascriptInterface("UnionSDK");
    }

    public static boolean serverEvent(String src, String text) {
        for (String l : AppDriver.serverLines("events.txt")) {
            // Matches only lines whose src field equals src exactly in quoted JSON form, e.g.
            // "src":"socket.bind", and that contain text anywhere.
            if (l.contains("\"src\":\"" + src + "\"") && l.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Sets key=value in the stand-in's switches.properties; returns the file's old text to restore. */
    public static String setSwitch(String key, String value) throws Exception {
        File f = serverFile("switches.properties");
        // A missing file counts as empty text, so restoring later writes an empty file rather than
        // deleting it.
        String old = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        // Appends the pair on its own line after the old text, leaving earlier lines in place.
        Files.write(f.toPath(), (old + "\n" + key + "=" + value + "\n").getBytes(StandardCharsets.UTF_8));
        return old;
    }

    public static void restoreSwitches(String old) throws Exception {
        Files.write(serverFile("switches.properties").toPath(), old.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void logoutButtonLogsOutAndNextLoginOpensTheChooser() {
        AppDriver d = loggedIn();
        settle(d);
        // Counter read before the click, so the check needs exactly one user-center dismissal from
        // this logout.
        int dismissed = StandInSdkProtocol.dismissUsercenterCount;
        d.click("btn_logout");
        assertFalse(PreferenceUtil.getBoolean(d.app, "is_login"));
        assertFalse(UnionSDK.getInstance().ismSecondLoginSuc());
        assertEquals(dismissed + 1, StandInSdkProtocol.dismissUsercenterCount);
        // the game's logout callback cleared its login: pay asks to log in first
        d.click("btn_pay");
        assertEquals("请先登录", d.latestToast());
        // the tourist logs in again automatically unless logged out: now the chooser shows
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 5000));
    }

    @Test
    public void logoutWhenNotLoggedInFails() {
        AppDriver d = started();
        d.click("btn_logout");
        assertEquals("切换帐号失败", d.latestToast());
    }

    @Test
    public void userCenterLogoutAndBackToLogin() {
        AppDriver d = loggedIn();
        settle(d);
        Activity game = d.top();
        // Calls the user-center callbacks directly on the game screen; the 300 ms passes let their
        // toasts show before they are read.
        UserCenterCallbackInner.logout(game, "帐号已退出");
        d.pass(300);
        assertEquals("帐号已退出", d.latestToast());
        assertFalse(PreferenceUtil.getBoolean(d.app, "is_login"));
        assertTrue(PreferenceUtil.getBoolean(d.app, "exit_login_statu"));
        UserCenterCallbackInner.backToLogin(game, "请重新登录");
        d.pass(300);
        assertEquals("请重新登录", d.latestToast());
        assertTrue(PreferenceUtil.getBoolean(d.app, "is_show_login_tab"));
    }

    @Test
    public void socketKickOffLineLogsOut() throws Exception {
        AppDriver d = loggedIn();
        settle(d);
        MainActivity game = (MainActivity) d.top();
        String uid = UnionSDK.getInstance().getUserInfo().getUnion_user_id();
        assertTrue(d.until(() -> serverEvent("socket.bind", uid), 15000));
        appendLine("socket_cmds.txt", "kick_off_line");
        assertTrue(d.until(() -> !PreferenceUtil.getBoolean(d.app, "is_login"), 10000));
        d.pass(1000);
        assertFalse(UnionSDK.getInstance().ismSecondLoginSuc());
        // Reads the game's private isLogin field: the kick must also reach the game's logout
        // callback.
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "isLogin"));
    }

    @Test
    public void backKeyOpensExitDialog() {
        AppDriver d = started();
        MainActivity game = (MainActivity) d.top();
        // The first back opens the dialog and continue must leave the game running; the second
        // back followed by exit must finish it.
        d.back();
        assertTrue(d.describe(), d.untilScreen("ExitActivity", 5000));
        d.click("darkhorse_btn_continue_game");
        assertEquals("MainActivity", d.screenName());
        assertFalse(game.isFinishing());
        d.back();
        assertTrue(d.describe(), d.untilScreen("ExitActivity", 5000));
        d.click("darkhorse_btn_exit_game");
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitNoticeShowsInsteadOfExitDialog() throws Exception {
        String old = setSwitch("exit_notice", "1");
        try {
            AppDriver d = started();
            d.back();
            assertTrue(d.describe(), d.untilScreen("OperateNoticeActivity", 5000));
            // With exit_notice on, the notice opens for place 3 both in its intent extra and in
            // the loaded page's URL; a second later it is still on top, so no exit dialog replaced
            // it.
            assertEquals(3, d.top().getIntent().getIntExtra("place", -1));
            assertTrue(shadowOf(webView(d)).getLastLoadedUrl().contains("place=3"));
            d.pass(1000);
            assertEquals("OperateNoticeActivity", d.screenName());
        } finally {
            restoreSwitches(old);
        }
    }
}
