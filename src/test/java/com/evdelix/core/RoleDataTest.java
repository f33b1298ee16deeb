package com.evdelix.core;

import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Upload role data (job 11): UnionSDK.uploadUserData keeps the role and, once the game is logged in, reports
 * each action's event over the socket to the stand-in; entering a server asks whether to bind a phone.
 */
@RunWith(FreshAppRunner.class)
public class RoleDataTest {
    private final AppDriver d = new AppDriver();
    private MainActivity main;

    @Test
    public void eachActionIsKeptAndReported() throws Exception {
        login();
        String role = "r" + System.nanoTime();
        upload(2, role, "1", "剑客");
        assertTrue(PreferenceUtil.getString(d.app, "dl_roleInfo").contains("剑客"));
        assertTrue(d.until(() -> reported(role, "create_role"), 15000));
        upload(3, role, "2", "剑客");
        assertTrue(d.until(() -> reported(role, "upload_role"), 15000));
        // a level that is no number is still reported
        upload(3, role + "m", "满级", "剑客");
        assertTrue(d.until(() -> reported(role + "m", "upload_role"), 15000));
        upload(5, role, "2", "剑圣");
        assertTrue(d.until(() -> reported(role, "change_role_name"), 15000));
        upload(1, role, "2", "剑圣");
        assertTrue(d.until(() -> reported(role, "enter_server"), 15000));
        // a tourist has no phone: entering a server asks to bind one
        assertTrue(d.describe(), d.untilScreen("EvdelixAskBindActivity", 10000));
    }

    @Test
    public void roleBeforeLoginIsOnlyKeptAndActionFourIsIgnored() throws Exception {
        start();
        String role = "r" + System.nanoTime();
        upload(2, role, "1", "弓手");
        assertTrue(PreferenceUtil.getString(d.app, "dl_roleInfo").contains(role));
        login();
        d.pass(3000);
        assertFalse(reported(role, "create_role"));
        upload(4, role + "x", "1", "弓手");
        assertFalse(PreferenceUtil.getString(d.app, "dl_roleInfo").contains(role + "x"));
    }

    private void upload(int action, String roleId, String level, String name) throws Exception {
        JSONObject info = new JSONObject();
        info.put("action", action);
        info.put("roleID", roleId);
        info.put("roleLevel", level);
        info.put("roleName", name);
        info.put("serverID", "s1");
        info.put("serverName", "一区");
        UnionSDK.getInstance().uploadUserData(main, info);
        d.pass(200);
    }

    private void start() {
        if (main == null) {
            // a fresh device: no record of today's logins on its storage
            new File("/sdcard/Android/." + EncryptUtil.md5("hmlogin" + d.app.getPackageName())).delete();
            main = d.start();
            d.pass(2000);
            d.click("evdelix_sure");
            d.pass(2000);
        }
    }

    /** Quick start from the login button until the game's own server confirmed it, then back to the game. */
    private void login() {
        start();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(() -> ReflectionHelpers.getField(main, "accessToken") != null, 15000));
        for (int i = 0, onGame = 0; i < 15 && onGame < 2; i++) {
            d.pass(1000);
            String s = d.screenName();
            onGame = s.equals("MainActivity") ? onGame + 1 : 0;
            if (s.equals("PreventActivity")) {
                d.click("evdelix_tv_close_prevent");
            } else if (s.equals("OperateNoticeActivity")) {
                d.back();
            }
        }
    }

    /** The stand-in recorded this role event from the socket. */
    private static boolean reported(String roleId, String event) {
        for (String l : AppDriver.serverLines("events.txt")) {
            if (l.contains("socket.report_role") && l.contains("\"" + roleId + "\"") && l.contains("\"event\":\"" + event + "\"")) {
                return true;
            }
        }
        return false;
    }
}
