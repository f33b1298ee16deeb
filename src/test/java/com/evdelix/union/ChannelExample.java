package com.evdelix.union;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.core.server.login.LoginManager;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union_new.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a game does with the channel layer, against the server stand-in: loadChannelImp, init, login through the
 * SDK's screens (quick start), the game's own second check (CP-1) and onLoginRsp, uploadUserData, buy, logout,
 * exit. Prints each callback's retCode and data.
 * Run: mvn -q test -Dtest=ChannelExample   (-Dlog=1 prints the app's log too)
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

    /** The game's screen: hands the results the channel layer needs back to ChannelInterface. */
    public static class GameActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Remembers and prints the last callback. */
    static class Result implements IDispatcherCb {
        final String name;
        Integer retCode;
        JSONObject data;

        Result(String name) {
            this.name = name;
        }

        @Override
        public void onFinished(int retCode, JSONObject data) {
            System.out.println(name + ": retCode=" + retCode + " data=" + data);
            this.retCode = retCode;
            this.data = data;
        }
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.out;
        }
        AppDriver driver = new AppDriver();
        ChannelInterface.loadChannelImp();
        Activity game = driver.start(GameActivity.class);

        Result init = new Result("init");
        ChannelInterface.init(game, true, init);
        driver.until(() -> driver.describe().contains("evdelix_sure"), 10000);
        driver.click("evdelix_sure");
        driver.until(() -> init.retCode != null, 10000);

        Result login = new Result("login");
        ChannelInterface.login(game, login, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                System.out.println("onAccountLogout");
            }
        });
        driver.until(() -> driver.describe().contains("evdelix_login_tourist"), 10000);
        driver.click("evdelix_agreement_check");
        driver.click("evdelix_login_tourist");
        driver.until(() -> login.retCode != null, 15000);
        // stand-in setup, not game code: the new tourist account counts as real-name verified (adult), so pay is open
        String account = LoginManager.getInstance().getCurLoginResponse().getUserShowName();
        AppDriver.appendLine("realname.txt", account + " 2");

        // the game's own server checks the authorize code (CP-1) and answers the user's access token
        String url = "https://authorize-test.example/v1/mockCPLoginTokenVerify?game_id=" + ChannelInterface.getGameId()
                + "&session_id=" + login.data.getString("authorize_code");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject check = new JSONObject(response.body().string());
            System.out.println("CP-1: " + check);
            JSONObject info = check.getJSONObject("login_info");
            JSONObject rsp = new JSONObject().put("access_token", info.getString("access_token"))
                    .put("union_user_id", info.getString("uid"));
            System.out.println("onLoginRsp: " + ChannelInterface.onLoginRsp(rsp.toString())
                    + " isLogined=" + ChannelInterface.isLogined() + " uid=" + ChannelInterface.getUid());
        }
        // the SDK asks a tourist to bind a phone: not now
        if (driver.until(() -> driver.describe().contains("evdelix_bind_next_time"), 5000)) {
            driver.click("evdelix_bind_next_time");
        }

        HashMap<String, Object> role = new HashMap<>();
        role.put("action", 1);
        role.put("roleID", "r1");
        role.put("roleName", "hero");
        role.put("roleLevel", "10");
        role.put("serverID", "s1");
        role.put("serverName", "server 1");
        ChannelInterface.uploadUserData(game, role);
        driver.pass(1000);
        System.out.println("uploadUserData: sent " + role);

        Result buy = new Result("buy");
        ChannelInterface.buy(game, "cp" + System.nanoTime(), "r1", "hero", "10", "s1", "server 1",
                "60 gems", "gems60", "60 gems", 1, 600, "", "", buy);
        driver.pass(5000);
        System.out.print(driver.describe());
        // the player leaves the pay screen without paying
        for (int i = 0; i < 3 && driver.top() != game; i++) {
            driver.back();
        }
        driver.until(() -> buy.retCode != null, 3000);
        System.out.print(driver.describe());
        if (buy.retCode == null) {
            System.out.println("buy: no callback (the SDK reports nothing when its pay page is left unpaid)");
        }

        Result logout = new Result("logout");
        ChannelInterface.logout(game, logout);
        driver.until(() -> logout.retCode != null, 5000);
        System.out.println("isLogined after logout: " + ChannelInterface.isLogined());

        Result exit = new Result("exit");
        ChannelInterface.exit(game, exit);
        driver.pass(3000);
        System.out.print(driver.describe());
        driver.click("退出游戏");
        driver.until(() -> exit.retCode != null, 5000);
    }
}
