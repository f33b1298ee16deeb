package com.evdelix.core;

import android.widget.TextView;

import com.evdelix.core.httpServer.AddictionManager;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;
import com.evdelix.user_center.UserCenterCallbackInner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Anti-addiction after login (job 15) and real-name verification (job 16): ACC-14 on the stand-in decides the
 * user kind and play time, the timer and prompts follow, the host's real-name page answers through
 * UserCenterCallbackInner.
 */
@RunWith(FreshAppRunner.class)
public class AddictionTest {
    private final AppDriver d = new AppDriver();
    private final List<String[]> added = new ArrayList<>();
    private MainActivity main;
    private int shownBefore;

    @Test
    public void minorWithNoPlayTimeLeftIsPromptedAndLoggedOut() {
        standIn("realname.txt", "* 1");
        standIn("play_time.txt", "* 0 1");
        login();
        assertTrue(d.describe(), untilScreen("PreventActivity", 10000));
        assertEquals("您是未成年用户，今日游戏时间已用完", text("darkhorse_tv_prevent_content"));
        d.click("sure");
        assertTrue(d.describe(), d.until(() -> !gameLoggedIn(), 5000));
        assertFalse(UnionSDK.getInstance().ismSecondLoginSuc());
    }

    @Test
    public void adultIsNeverPrompted() {
        standIn("realname.txt", "* 2");
        login();
        assertFalse(d.describe(), untilScreen("PreventActivity", 6000));
        assertEquals(2, StandInSdkProtocol.userRealNameType);
    }

    @Test
    public void minorGetsStartTipThenTheTimerRemindsInsideRemindTime() {
        standIn("realname.txt", "* 1");
        standIn("play_time.txt", "* 330 1");
        login();
        assertTrue(d.describe(), untilScreen("PreventActivity", 10000));
        assertEquals("您是未成年用户，每日游戏时间为60分钟", text("darkhorse_tv_prevent_content"));
        // first timer tick (3 s): 30 s played, 300 s (remind_time) left of 330
        assertTrue(d.describe(), d.until(() -> "PreventActivity".equals(d.screenName())
                && "您是未成年用户，今日游戏时间剩余不足5分钟".equals(text("darkhorse_tv_prevent_content")), 8000));
        d.click("sure");
        assertTrue(d.describe(), untilScreen("MainActivity", 5000));
        assertTrue(gameLoggedIn());
    }

    @Test
    public void realNameFromPromptRechecksAndClearsIt() {
        login();
        assertTrue(d.describe(), untilScreen("PreventActivity", 10000));
        d.click("darkhorse_tv_prevent_sure");
        assertTrue(d.describe(), untilScreen("MainActivity", 5000));
        assertEquals(shownBefore + 1, StandInSdkProtocol.showUsercenterCount);
        assertEquals("https://m.gameplatform.example/ucenter/antiAddiction?from=hint", StandInSdkProtocol.usercenterUrl);

        // the host's page was closed: the prompt comes again
        UserCenterCallbackInner.realNameCallback(main, -1);
        assertTrue(d.describe(), untilScreen("PreventActivity", 5000));
        d.click("evdelix_tv_close_prevent");
        assertTrue(d.describe(), untilScreen("MainActivity", 5000));

        // verified on the host's page: ACC-14 again, now an adult, no prompt
        standIn("realname.txt", "* 2");
        UserCenterCallbackInner.realNameCallback(main, 1);
        assertTrue(d.until(() -> StandInSdkProtocol.userRealNameType == 2, 5000));
        assertFalse(d.describe(), untilScreen("PreventActivity", 4000));
        assertEquals(-1, AddictionManager.getInstance().getCanPlayTime());
    }

    /** Starts the app and logs in as a new tourist, up to the game's login. */
    private void login() {
        main = d.start();
        d.pass(2000);
        d.click("evdelix_sure");
        d.pass(2000);
        shownBefore = StandInSdkProtocol.showUsercenterCount;
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
    }

    /** Lets time pass, closing the notice page the login brings, until the screen shows; false after ms. */
    private boolean untilScreen(String name, long ms) {
        return d.until(() -> {
            if ("OperateNoticeActivity".equals(d.screenName())) {
                d.back();
            }
            return name.equals(d.screenName());
        }, ms);
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private boolean gameLoggedIn() {
        return ReflectionHelpers.<Boolean>getField(main, "isLogin");
    }

    /**
     * Appends a line to one of the stand-in's test-writable files. The lines are "*" lines (the stand-in picks
     * the new tourist's name), so they are taken out again after the test.
     */
    private void standIn(String name, String line) {
        AppDriver.appendLine(name, line);
        added.add(new String[]{name, line});
    }

    @After
    public void takeOutLines() {
        for (String[] a : added) {
            AppDriver.removeLine(a[0], a[1]);
        }
    }
}
