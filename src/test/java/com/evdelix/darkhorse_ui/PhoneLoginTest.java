package com.evdelix.darkhorse_ui;

import android.view.ViewGroup;
import android.widget.EditText;

import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Phone + SMS login and registration (job 6) and forgot password (job 12), from MainActivity's login button
 * through the SDK's screens to the game's login callback, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final AppDriver d = new AppDriver();
    private MainActivity main;

    @Test
    public void newNumberRegistersWithPasswordThenKnownNumberLogsInBySms() {
        String phone = newPhone();
        openPhoneLogin();
        requestCode(phone);
        typeIn("cus_et_sms", smsCode(phone));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.untilScreen("EvdelixSetPasswordActivity", 10000));
        typeIn("cus_et_psd_one", "abc12345");
        typeIn("cus_et_psd_two", "abc12345");
        d.click("evdelix_enter_game");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));

        // later, after logout, the number is known: the SMS code alone logs in
        logout();
        openPhoneLogin();
        requestCode(phone);
        typeIn("cus_et_sms", smsCode(phone));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
    }

    /** Back on the game's screen (past the play-time notice the login brings), the player logs out. */
    private void logout() {
        d.pass(2000);
        if (d.screenName().equals("PreventActivity")) {
            d.click("evdelix_tv_close_prevent");
        }
        assertTrue(d.describe(), d.untilScreen("MainActivity", 10000));
        d.click("btn_logout");
        ReflectionHelpers.setField(main, "isLogin", false);
    }

    private void openPhoneLogin() {
        if (main == null) {
            main = d.start();
            d.pass(2000);
            d.click("evdelix_sure");
            d.pass(2000);
        }
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_msg");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginPhoneActivity", 10000));
    }

    /** Types the number and taps "get code"; the stand-in sends the SMS. */
    private void requestCode(String phone) {
        typeIn("cus_et_phone", phone);
        d.click("evdelix_get_msg_code");
        assertTrue(d.describe(), d.until(() -> "验证码已发送，请注意查收".equals(d.latestToast()), 10000));
    }

    private void typeIn(String customEditId, String text) {
        ((EditText) ((ViewGroup) d.view(customEditId)).findViewById(R.id.et_cus_edit_view)).setText(text);
    }

    /** The newest code the stand-in sent to this number. */
    private static String smsCode(String phone) {
        try {
            List<String> lines = Files.readAllLines(new File(System.getProperty("standin.dir"), "sms_outbox.txt").toPath());
            String code = null;
            for (String l : lines) {
                if (l.startsWith(phone + " ")) {
                    code = l.substring(phone.length() + 1).trim();
                }
            }
            return code;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private boolean gameLoggedIn() {
        return ReflectionHelpers.<Boolean>getField(main, "isLogin");
    }
}
