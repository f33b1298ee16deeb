package com.evdelix.core;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.MainActivity;
import com.evdelix.union_new.R;
import com.evdelix.user_center.UserCenterCallbackInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 * Anti-addiction after login (job 15) and real-name verification (job 16): ACC-14 on the stand-in decides the
 * user kind and play time, the timer and prompts follow, the host's real-name page answers through
 * UserCenterCallbackInner.
 */
@RunWith(RobolectricTestRunner.class)
public class AddictionTest {
    private final AppDriver d = new AppDriver();
    private MainActivity main;

    @Test
    public void minorWithNoPlayTimeLeftIsPromptedAndLoggedOut() {
        String phone = newPhone();
        standIn("realname.txt", phone + " 1");
        standIn("play_time.txt", phone + " 0 1");
        login(phone);
        assertTrue(d.describe(), d.untilScreen("PreventActivity", 10000));
        assertEquals("您是未成年用户，今日游戏时间已用完", text("darkhorse_tv_prevent_content"));
        d.click("sure");
        assertTrue(d.describe(), d.until(() -> !gameLoggedIn(), 5000));
        assertFalse(UnionSDK.getInstance().ismSecondLoginSuc());
    }

    @Test
    public void adultIsNeverPromptedMinorGetsStartTipThenReminderInsideRemindTime() {
        String adult = newPhone();
        standIn("realname.txt", adult + " 2");
        login(adult);
        d.pass(5000);
        assertEquals(d.describe(), "MainActivity", d.screenName());
        assertEquals(2, StandInSdkProtocol.userRealNameType);

        d.click("btn_logout");
        String minor = newPhone();
        standIn("realname.txt", minor + " 1");
        standIn("play_time.txt", minor + " 330 1");
        login(minor);
        assertTrue(d.describe(), d.untilScreen("PreventActivity", 10000));
        assertEquals("您是未成年用户，每日游戏时间为60分钟", text("darkhorse_tv_prevent_content"));
        // first timer tick (3 s): 30 s played, 300 s (remind_time) or less left of 330
        assertTrue(d.describe(), d.until(() -> "PreventActivity".equals(d.screenName())
                && "您是未成年用户，今日游戏时间剩余不足5分钟".equals(text("darkhorse_tv_prevent_content")), 8000));
        d.click("sure");
        assertTrue(d.describe(), d.untilScreen("MainActivity", 5000));
        assertTrue(gameLoggedIn());
    }

    @Test
    public void realNameFromPromptRechecksAndClearsIt() {
        String phone = newPhone();
        login(phone);
        assertTrue(d.describe(), d.untilScreen("PreventActivity", 10000));
        d.click("darkhorse_tv_prevent_sure");
        assertTrue(d.describe(), d.untilScreen("MainActivity", 5000));
        assertEquals(1, StandInSdkProtocol.showUsercenterCount - before);
        assertEquals("https://m.gameplatform.example/ucenter/antiAddiction?from=hint", StandInSdkProtocol.usercenterUrl);

        // the host's page was closed: the prompt comes again
        UserCenterCallbackInner.realNameCallback(main, -1);
        assertTrue(d.describe(), d.untilScreen("PreventActivity", 5000));
        d.click("evdelix_tv_close_prevent");
        assertTrue(d.describe(), d.untilScreen("MainActivity", 5000));

        // verified on the host's page: ACC-14 again, now an adult, no prompt
        standIn("realname.txt", phone + " 2");
        UserCenterCallbackInner.realNameCallback(main, 1);
        assertTrue(d.until(() -> StandInSdkProtocol.userRealNameType == 2, 5000));
        d.pass(4000);
        assertEquals(d.describe(), "MainActivity", d.screenName());
        assertEquals(-1, UnionSDK.getInstance().getCanPlayTimeForTest());
    }

    private int before;

    /** Registers a new phone number by SMS and password through the login screens, up to the game's login. */
    private void login(String phone) {
        if (main == null) {
            main = d.start();
            d.pass(2000);
            d.click("evdelix_sure");
            d.pass(2000);
        }
        ReflectionHelpers.setField(main, "isLogin", false);
        before = StandInSdkProtocol.showUsercenterCount;
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_msg");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginPhoneActivity", 10000));
        typeIn("cus_et_phone", phone);
        d.click("evdelix_get_msg_code");
        assertTrue(d.describe(), d.until(() -> smsCode(phone) != null, 10000));
        typeIn("cus_et_sms", smsCode(phone));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.untilScreen("EvdelixSetPasswordActivity", 10000));
        typeIn("cus_et_psd_one", "abc12345");
        typeIn("cus_et_psd_two", "abc12345");
        d.click("evdelix_enter_game");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
    }

    private void typeIn(String customEditId, String text) {
        ((EditText) ((ViewGroup) d.view(customEditId)).findViewById(R.id.et_cus_edit_view)).setText(text);
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private boolean gameLoggedIn() {
        return ReflectionHelpers.<Boolean>getField(main, "isLogin");
    }

    private static String newPhone() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The newest code the stand-in sent to this number. */
    private static String smsCode(String phone) {
        String code = null;
        for (String l : read("sms_outbox.txt")) {
            if (l.startsWith(phone + " ")) {
                code = l.substring(phone.length() + 1).trim();
            }
        }
        return code;
    }

    private static List<String> read(String name) {
        try {
            File f = new File(System.getProperty("standin.dir"), name);
            return f.exists() ? Files.readAllLines(f.toPath()) : java.util.Collections.<String>emptyList();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Appends a line to one of the stand-in's test-writable files. */
    private static void standIn(String name, String line) {
        try {
            Files.write(new File(System.getProperty("standin.dir"), name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
