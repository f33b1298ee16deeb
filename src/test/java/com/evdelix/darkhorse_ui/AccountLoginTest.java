/*
 * Drives the SDK's login screens on top of MainActivity against the server and checks where each
 * login lands. A test's helpers share one AppDriver and one MainActivity field. startApp launches
 * only once, openChooser, accountLogin and newAccount build on it, and laterLaunch replaces main
 * with a new activity while keeping stored data. A login counts as finished when the game's
 * accessToken field is set, read by reflection in gameChecked, and logout clears that field and
 * isLogin by hand. Results are also checked in the server's log, users and captcha files, in
 * preferences and in UserDao.
 */
package com.evdelix.darkhorse_ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_ui.activity.EvdelixAccountLoginActivity;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.darkhorse_ui.view.GameUserIdAdapter;
import com.evdelix.plugin_common_classes.GameUserBean;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Login part A: routing from MainActivity's login button (job 2), account + password (job 3), auto-login on a
 * later launch (job 4), quick start (job 5), the game account picker (job 7) and the game's second check
 * (job 10), through the SDK's own screens against the server stand-in; and the rules they rest on.
 */
@RunWith(FreshAppRunner.class)
public class AccountLoginTest {
    /**
     * Password of every account newAccount registers, so accountLogin can reuse it.
     */
    private static final String PW = "abc12345";
    private final AppDriver d = new AppDriver();
    /**
     * Null until startApp first runs; laterLaunch swaps it for the relaunched activity so
     * reflective reads follow the current game screen.
     */
    private MainActivity main;

    @Test
    public void firstLaunchAndLogoutOpenChooserThatNeedsAgreement() {
        openChooser();
        assertEquals("手机号登录", text("evdelix_login_msg"));
        assertEquals("帐号登录", text("evdelix_login_acount"));
        assertEquals("快速游戏", text("evdelix_login_tourist"));
        d.click("evdelix_login_acount");
        // Without the agreement checked, the account button only shows a toast and the chooser
        // stays on top.
        assertEquals("请先勾选用户协议", d.latestToast());
        assertEquals("EvdelixLoginActivity", d.screenName());
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));

        // after logout the login button leads to the chooser again
        logout();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
    }

    @Test
    public void accountAndPasswordReachGame() {
        String name = newAccount();
        List<String> broadcasts = new ArrayList<>();
        // Records the msg extra of every login broadcast, so the check below can look for
        // login_succ among them.
        d.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter("com.evdelix.sdk.login"));
        accountLogin(name, PW);
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));

        assertTrue(broadcasts.contains("login_succ"));
        assertEquals(name, LoginManager.getInstance().getCurLoginResponse().getUserShowName());
        assertTrue(String.valueOf(d.latestToast()).contains("登录成功,  " + name + "  欢迎回来"));
        // The stored password is NewAccountManager's md5 form, not the typed text.
        assertEquals(NewAccountManager.md5Password(PW), UserDao.getInstance(d.app).findPassword(name));
        assertFalse(UserDao.getInstance(d.app).findToken(name).isEmpty());
        assertEquals(EvdelixLoginPresent.TYPE_LOGIN_NORMAL, NewAccountManager.getLastLoginType(d.app));

        // a second stored account of the same user: the next login keeps this one's saved login
        UserDao.getInstance(d.app).add(name + "old", "x", "t");
        logout();
        accountLogin(name, PW);
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        // After logging in again with a second account stored, this account's saved password is
        // still the md5 form.
        assertEquals(NewAccountManager.md5Password(PW), UserDao.getInstance(d.app).findPassword(name));
    }

    @Test
    public void laterLaunchLogsInWithSavedToken() {
        String name = newAccount();
        accountLogin(name, PW);
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        // Log length before the relaunch; the substring from it keeps only requests made by the
        // later launch.
        int mark = serverLog().length();

        // the game starts again with its data kept: the login button logs in without a screen to fill
        laterLaunch();
        d.click("btn_login");
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        String log = serverLog().substring(mark);
        // The relaunch must use only the automatic authorize call and never the manual one.
        assertTrue(log, log.contains("clientAutoAuthorize") && !log.contains("clientManualAuthorize"));
        assertEquals(name, LoginManager.getInstance().getCurLoginResponse().getUserShowName());
    }

    @Test
    public void quickStartRegistersAndLaterReusesTouristAccount() {
        openChooser();
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        UserInfo tourist = UserDao.getInstance(d.app).getTouristAccount();
        assertNotNull(tourist);
        String gameUser = UnionSDK.getInstance().mUnionUserId;

        laterLaunch();
        d.click("btn_login");
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        assertEquals(gameUser, UnionSDK.getInstance().mUnionUserId);
        // Same game user and same stored tourist account, so quick start reused the tourist rather
        // than registering another.
        assertEquals(tourist.getUserAccount(), UserDao.getInstance(d.app).getTouristAccount().getUserAccount());
    }

    @Test
    public void severalGameUsersArePickedFromList() throws Exception {
        String name = newAccount();
        // Gives the new account more game users on the server, so login shows the picker, whose
        // list must then hold two rows.
        AppDriver.appendLine("game_users.txt", name + " 2");
        accountLogin(name, PW);
        assertTrue(d.describe(), d.untilScreen("SelectGameAccountListActivity", 15000));
        ListView list = (ListView) d.view("evdelix_lv_account");
        assertEquals(2, list.getAdapter().getCount());
        // a game user sent without its roles still shows its id
        GameUserBean noRoles = new GameUserBean();
        noRoles.setGame_user_id(7);
        noRoles.setRoles("");
        // Builds a row directly through the adapter for a user whose roles are empty; its text
        // must still be the id 7.
        View row = new GameUserIdAdapter(d.top(), Collections.singletonList(noRoles)).getView(0, null, list);
        assertEquals("7", ((TextView) row.findViewById(com.evdelix.darkhorse_res.R.id.drakhorse_tv_item)).getText().toString());
        String second = String.valueOf(list.getAdapter().getItem(1));
        // Clicking the second row must make that user both the SDK's user and the saved last-login
        // uid.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        assertEquals(second, UnionSDK.getInstance().mUnionUserId);
        assertEquals(second, PreferenceUtil.getString(d.app, "LAST_LOGIN_UID_KEY"));
    }

    @Test
    public void secondCheckTurnsOnUserServices() {
        openChooser();
        int mark = serverLog().length();
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
        // Second check done and share_info stored; the last-login account record must then contain
        // the platform user id.
        assertTrue(d.describe(), d.until(() -> UnionSDK.getInstance().ismSecondLoginSuc()
                && !PreferenceUtil.getString(d.app, "share_info").isEmpty(), 10000));
        String plat = LoginManager.getInstance().getCurLoginResponse().getPlatUserId();
        assertTrue(AccountVerifyManager.getLastLoginAcount(d.app).contains(plat));
        Set<String> seen = backToGame();
        // backToGame returns every screen seen while closing prompts, so both the notice and the
        // anti-addiction prompt must have appeared after this login.
        assertTrue(seen.toString(), seen.contains("OperateNoticeActivity") && seen.contains("PreventActivity"));
        assertTrue(serverLog().substring(mark).contains("userAntiCheck"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsDoNotLogIn() {
        String name = newAccount();
        // Empty fields are checked in order: the account first, then the password, each reported
        // by its own toast.
        accountLogin("", "");
        assertEquals("请先输入帐号", d.latestToast());
        accountFields(name, "");
        d.click("evdelix_btn_enter_game");
        assertEquals("请先输入密码", d.latestToast());
        accountFields(name, "wrong123");
        d.click("evdelix_btn_enter_game");
        // A wrong password leaves the account screen on top and the game not logged in.
        assertTrue(d.describe(), d.until(() -> "登录失败:密码错误".equals(d.latestToast()), 10000));
        assertEquals("EvdelixAccountLoginActivity", d.screenName());
        assertFalse(gameLoggedIn());
    }

    @Test
    public void captchaShowsOnceTodaysLoginsReachLoginTimes() throws Exception {
        // The line is present only while startApp runs and is removed afterwards, yet the captcha
        // still shows after one login today, so the threshold is read at start.
        String line = "login_times=1";
        AppDriver.appendLine("switches.properties", line);
        try {
            startApp();
        } finally {
            AppDriver.removeLine("switches.properties", line);
        }
        String name = newAccount();
        // no account logged in today yet: no captcha
        accountLogin(name, PW);
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));

        // one account logged in today: the captcha must be solved
        logout();
        accountLogin(name, PW);
        // The second login of the day reaches login_times, so the captcha area shows and its key
        // gets a code in the server's captcha file.
        assertTrue(d.describe(), d.view("rl_verification_root").isShown());
        assertTrue(d.describe(), d.until(() -> captcha(captchaKey()) != null, 10000));
        // A wrong code fails with the captcha error toast; tapping the image asks for a new code
        // under the screen's current key.
        d.type("cus_et_verification_code", "0000");
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.until(() -> "验证码错误".equals(d.latestToast()), 10000));
        assertFalse(gameLoggedIn());
        // a tap on the image brings a new one, set on the screen already shown
        d.click("rl_verify_view");
        assertTrue(d.describe(), d.until(() -> captcha(captchaKey()) != null, 10000));
        // A short pass before the code is read again; typing the current code must then reach the
        // game.
        d.pass(500);
        d.type("cus_et_verification_code", captcha(captchaKey()));
        d.click("evdelix_btn_enter_game");
        assertTrue(d.describe(), d.until(this::gameChecked, 15000));
    }

    // ------------------------------------------------------------------------------------------ helpers

    private void startApp() {
        // Launches and confirms the permission tip once per test; later calls reuse main.
        if (main == null) {
            main = d.start();
            d.pass(2000);
            d.click("evdelix_sure");
            d.pass(2000);
        }
    }

    private void openChooser() {
        startApp();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
    }

    /** Chooser → account screen → fields → enter game. */
    private void accountLogin(String name, String pw) {
        openChooser();
        // Clicking toggles the box, so it is clicked only when unchecked; a second click would
        // uncheck it.
        if (!((CompoundButton) d.view("evdelix_agreement_check")).isChecked()) {
            d.click("evdelix_agreement_check");
        }
        // An empty LOGIN_KEY means no login is recorded in preferences; the file of today's logins
        // is deleted as well, so both records start empty.
        if (PreferenceUtil.getString(d.app, AccountVerifyManager.LOGIN_KEY).isEmpty()) {
            // a fresh device: no record of today's logins on its storage either (the host's /sdcard is shared)
            new File("/sdcard/Android/." + EncryptUtil.md5("hmlogin" + d.app.getPackageName())).delete();
        }
        d.click("evdelix_login_acount");
        assertTrue(d.describe(), d.untilScreen("EvdelixAccountLoginActivity", 10000));
        accountFields(name, pw);
        d.click("evdelix_btn_enter_game");
    }

    private void accountFields(String name, String pw) {
        d.type("cus_et_account", name);
        d.type("cus_et_psd", pw);
    }

    private String text(String id) {
        return String.valueOf(((android.widget.TextView) d.view(id)).getText());
    }

    /** A new account registered with the stand-in through the SDK's own register call (ACC-8). */
    private String newAccount() {
        startApp();
        // The name is acc plus nanoTime modulo 10^9, at most nine digits, e.g. 12345678901234
        // gives acc678901234.
        String name = "acc" + System.nanoTime() % 1000000000L;
        AtomicReference<Object> result = new AtomicReference<>();
        NewAccountManager.register(name, PW, UserInfo.FALSE, UserInfo.FALSE, new UnionCallBack<List<com.evdelix.plugin_common_classes.GameUserBean>>() {
            @Override
            public void onSuccess(List<com.evdelix.plugin_common_classes.GameUserBean> users) {
                result.set(users);
            }

            @Override
            public void onFailure(String msg) {
                result.set(msg);
            }
        });
        // Waits for either callback; success must give the user list, otherwise the failure
        // message becomes the assertion message.
        assertTrue(d.until(() -> result.get() != null, 10000));
        assertTrue(String.valueOf(result.get()), result.get() instanceof List);
        return name;
    }

    /** The game is started again, its data kept. */
    private void laterLaunch() {
        backToGame();
        main = d.start();
        d.pass(2000);
        // The permission tip may not show on a later launch, so it is clicked only if present.
        if (has("evdelix_sure")) {
            d.click("evdelix_sure");
        }
        d.pass(2000);
    }

    /** Closes the prompts and notices the login brings until the game's screen stays on top; the screens seen. */
    private Set<String> backToGame() {
        Set<String> seen = new HashSet<>();
        // Stops after 15 rounds or once MainActivity is on top in two polls in a row; any other
        // screen resets the count, e.g. Main, Prevent, Main, Main ends after the fourth poll.
        for (int i = 0, onGame = 0; i < 15 && onGame < 2; i++) {
            d.pass(1000);
            String s = d.screenName();
            seen.add(s);
            onGame = s.equals("MainActivity") ? onGame + 1 : 0;
            if (s.equals("PreventActivity")) {
                d.click("evdelix_tv_close_prevent");
            } else if (s.equals("OperateNoticeActivity")) {
                d.back();
            }
        }
        return seen;
    }

    /**
     * view signals a missing view with an AssertionError, which is turned into false here.
     */
    private boolean has(String key) {
        try {
            d.view(key);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private void logout() {
        backToGame();
        d.click("btn_logout");
        // The game's fields are cleared by hand so gameChecked and gameLoggedIn read false until
        // the next login sets them.
        ReflectionHelpers.setField(main, "isLogin", false);
        ReflectionHelpers.setField(main, "accessToken", null);
    }

    private boolean gameLoggedIn() {
        return ReflectionHelpers.<Boolean>getField(main, "isLogin");
    }

    /** The game heard of the login and its own server confirmed it (CP-1). */
    private boolean gameChecked() {
        return ReflectionHelpers.getField(main, "accessToken") != null;
    }

    private String captchaKey() {
        return ((EvdelixAccountLoginActivity) d.screen()).getCaptchaKey();
    }

    /** The code the stand-in drew for this captcha key. */
    private static String captcha(String key) {
        for (String l : AppDriver.serverLines("captcha_outbox.txt")) {
            // Lines read as key, space, code; the key and one space are stripped and the rest
            // trimmed, and null means no line has that key.
            if (l.startsWith(key + " ")) {
                return l.substring(key.length() + 1).trim();
            }
        }
        return null;
    }

    private static String serverLog() {
        // Joined with newlines so a length taken earlier marks where later lines begin.
        return String.join("\n", AppDriver.serverLines("server.log"));
    }
}
