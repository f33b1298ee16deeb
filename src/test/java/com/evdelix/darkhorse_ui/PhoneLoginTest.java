/*
 * Walks the phone-number login, registration and password-reset screens end to end with AppDriver.
 * Each test boots the app through start(), reaches the SMS login or forgot-password screen, types
 * into views by id and taps buttons, then waits for a screen name, a toast, or MainActivity's
 * isLogin field read by reflection. registerPhone creates an account directly through
 * NewAccountManager before the UI steps. AppDriver.smsCode reads back the code issued for a
 * number, so tests type the real code rather than guessing it, and newPhone gives each test a
 * fresh number.
 */
package com.evdelix.darkhorse_ui;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Phone + SMS login and registration (job 6) and forgot password (job 12), from MainActivity's login button
 * through the SDK's screens to the game's login callback, against the server stand-in.
 */
@RunWith(FreshAppRunner.class)
public class PhoneLoginTest {
    /**
     * One driver per test instance; main is set only once start() runs, and gameLoggedIn reads its
     * field, so it needs start() to have been called first.
     */
    private final AppDriver d = new AppDriver();
    private MainActivity main;

    /**
     * An unregistered number goes SMS code, then set-password screen, then logged in; the is_login
     * preference shows the SDK stored the login, not only that the game's flag changed.
     */
    @Test
    public void newNumberVerifiesCodeSetsPasswordAndIsLoggedIn() {
        String phone = newPhone();
        openPhoneLogin();
        requestCode(phone);
        d.type("cus_et_sms", AppDriver.smsCode(phone));
        d.click("evdelix_btn_enter_game");
        // A number unknown to the server is sent to the password page instead of being logged in
        // at once.
        assertTrue(d.describe(), d.untilScreen("EvdelixSetPasswordActivity", 10000));
        d.type("cus_et_psd_one", "abc12345");
        d.type("cus_et_psd_two", "abc12345");
        d.click("evdelix_enter_game");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
        assertTrue(PreferenceUtil.getBoolean(d.app, "is_login"));
    }

    @Test
    public void knownNumberLogsInWithSmsCode() {
        String phone = newPhone();
        openPhoneLogin();
        registerPhone(phone, "abc12345");
        // the shared account table already holds the number, saved by another of the maker's games
        String uid = UnionSDK.getInstance().mUnionUserId;
        UnionSDK.getInstance().mUnionUserId = "another game's user";
        UserDao.getInstance(d.app).add(phone, "", "another game's token");
        UnionSDK.getInstance().mUnionUserId = uid;
        requestCode(phone);
        d.type("cus_et_sms", AppDriver.smsCode(phone));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
        // After login, the row for the number must hold this session's auto-login token, so the
        // other game's token has been overwritten.
        assertEquals(LoginManager.getInstance().getCurLoginResponse().getAutoLoginToken(),
                UserDao.getInstance(d.app).findToken(phone));
    }

    @Test
    public void wrongSmsCodeLogsNobodyIn() {
        String known = newPhone();
        openPhoneLogin();
        registerPhone(known, "abc12345");
        requestCode(known);
        // wrong() always returns a six-digit code that differs from the real one.
        d.type("cus_et_sms", wrong(AppDriver.smsCode(known)));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.until(() -> "验证码错误".equals(d.latestToast()), 10000));

        // an unknown number with a wrong code does not reach the password page
        String unknown = newPhone();
        // Going back and reopening the phone screen gives the second number its own pass through
        // the form.
        d.back();
        d.click("evdelix_login_msg");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginPhoneActivity", 10000));
        requestCode(unknown);
        d.type("cus_et_sms", wrong(AppDriver.smsCode(unknown)));
        d.click("evdelix_btn_enter_game");
        // No success signal exists to wait for, so a fixed 2 s pause lets any request finish
        // before checking that the toast, screen and login flag did not change.
        d.pass(2000);
        assertEquals("验证码错误", d.latestToast());
        assertEquals("EvdelixLoginPhoneActivity", d.screenName());
        assertFalse(gameLoggedIn());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        openPhoneLogin();
        // With no number typed, get-code is refused with an enter-your-number toast, checked right
        // after the tap with no waiting.
        d.click("evdelix_get_msg_code");
        assertEquals("请先输入手机号", d.latestToast());
        d.type("cus_et_phone", newPhone());
        // A number but no code: the enter button is refused with an enter-the-code toast.
        d.click("evdelix_btn_enter_game");
        assertEquals("请先输入验证码", d.latestToast());

        // A new number is typed over the first; the rest exercises the password page's own checks,
        // first an empty second field, then a mismatch.
        String phone = newPhone();
        d.type("cus_et_phone", phone);
        requestCode(phone);
        d.type("cus_et_sms", AppDriver.smsCode(phone));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.untilScreen("EvdelixSetPasswordActivity", 10000));
        d.type("cus_et_psd_one", "abc12345");
        d.click("evdelix_enter_game");
        assertEquals("密码不能为空", d.latestToast());
        d.type("cus_et_psd_two", "abc12346");
        d.click("evdelix_enter_game");
        assertEquals("两次密码不一致", d.latestToast());
        assertFalse(gameLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        openForgetPassword();
        // registerPhone uses the SDK's account calls directly, here after start() has brought the
        // app up; the screen already open is not affected.
        registerPhone(phone, "abc12345");
        d.type("cus_et_phone_forgot", phone);
        d.click("evdelix_get_msg_code_forgot");
        assertTrue(d.describe(), d.until(() -> "已发送验证码".equals(d.latestToast()), 10000));
        d.type("cus_et_sms_forgot", AppDriver.smsCode(phone));
        d.click("evdelix_btn_next");
        assertTrue(d.describe(), d.untilScreen("EvdelixSetPasswordActivity", 10000));
        d.type("cus_et_psd_one", "new12345");
        d.type("cus_et_psd_two", "new12345");
        d.click("evdelix_enter_game");
        // A successful reset lands on the account login screen instead of logging in, so the new
        // password is then proved by an ordinary account login.
        assertTrue(d.describe(), d.untilScreen("EvdelixAccountLoginActivity", 10000));
        assertEquals("密码修改成功～", d.latestToast());

        d.type("cus_et_account", phone);
        d.type("cus_et_psd", "new12345");
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.until(this::gameLoggedIn, 10000));
    }

    @Test
    public void unknownNumberGetsNoResetCode() {
        openForgetPassword();
        String phone = newPhone();
        d.type("cus_et_phone_forgot", phone);
        d.click("evdelix_get_msg_code_forgot");
        assertTrue(d.describe(), d.until(() -> "该手机号未注册".equals(d.latestToast()), 10000));
        // No code was issued for the unregistered number, so smsCode has nothing for it.
        assertNull(AppDriver.smsCode(phone));
    }

    /**
     * Boots MainActivity, accepts the first prompt, taps the game's login button and ticks the
     * agreement box on the SDK login screen; the fixed pauses give the app time to show each
     * prompt.
     */
    private void start() {
        main = d.start();
        d.pass(2000);
        d.click("evdelix_sure");
        d.pass(2000);
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
    }

    private void openPhoneLogin() {
        start();
        d.click("evdelix_login_msg");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginPhoneActivity", 10000));
    }

    private void openForgetPassword() {
        start();
        d.click("evdelix_login_acount");
        assertTrue(d.describe(), d.untilScreen("EvdelixAccountLoginActivity", 10000));
        d.click("evdelix_tv_forget_pwd");
        assertTrue(d.describe(), d.untilScreen("EvdelixForgetPasswordActivity", 10000));
    }

    /** The number is registered with the stand-in beforehand, as another device would have done. */
    private void registerPhone(String phone, String password) {
        // Requests a register-type code, then registers with the code read back through smsCode;
        // only the register success sets done, so a failure in either step leaves done false and
        // the assertion fails after 10 s.
        AtomicBoolean done = new AtomicBoolean();
        NewAccountManager.requestVerifyCode(phone, "register", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The code is read inside onSuccess, after the request has issued it.
                NewAccountManager.registerByTelAndVerifyCode(phone, AppDriver.smsCode(phone), password, "false",
                        new UnionCallBackWithCode<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse r) {
                                done.set(true);
                            }

                            @Override
                            public void onFailure(String msg, int code) {
                            }
                        });
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        assertTrue(d.until(done::get, 10000));
    }

    /** Types the number and taps "get code"; the stand-in sends the SMS. */
    private void requestCode(String phone) {
        d.type("cus_et_phone", phone);
        d.click("evdelix_get_msg_code");
        // Waits for both the issued code and the sent toast, so the code field is typed only after
        // the request has finished.
        assertTrue(d.describe(), d.until(() -> AppDriver.smsCode(phone) != null && "验证码已发送，请注意查收".equals(d.latestToast()), 10000));
    }

    private static String wrong(String code) {
        // Example: a real code of 000000 gives 111111; any other code gives 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static String newPhone() {
        // Takes the last 8 digits of nanoTime, zero-padded: a remainder of 1234567 gives
        // 13901234567, an 11-digit number.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private boolean gameLoggedIn() {
        // Reads the game screen's isLogin field by reflection.
        return ReflectionHelpers.<Boolean>getField(main, "isLogin");
    }
}
