/*
 * Tests the ChannelInterface facade the way a game screen calls it, using ChannelExample's
 * GameActivity to pass activity results through and its Result to record callbacks. Calls follow a
 * set order: loadChannelImp, start the game screen, init with its permission tip accepted, then
 * login for user actions; one test checks that calls skipping init throw. Outcomes are checked
 * through callback retCodes, the driver's view of screens and intents, and the server's files read
 * through AppDriver.serverFile. withSwitches limits changes to switches.properties to one test.
 */
package com.evdelix.union;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.pay.PayManager;
import com.evdelix.union.ChannelExample.GameActivity;
import com.evdelix.union.ChannelExample.Result;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Channel facade (job 30): ChannelInterface over the SDK as a game's screen uses it, against the stand-in: init (read-phone
 * permission, CH-1, update check CH-2, SDK init), login through the SDK's screens, buy (order CH-3, then the SDK's pay).
 */
@RunWith(FreshAppRunner.class)
public class ChannelInterfaceTest {
    /**
     * game is assigned by init() or inline before use; buy() and the logout calls pass it, so they
     * need a started screen.
     */
    private final AppDriver d = new AppDriver();
    private Activity game;

    @Test
    public void initLoginAndBuyReachTheStandInsOrder() throws Exception {
        init();
        login();
        assertTrue(ChannelInterface.isLogined());
        String uid = ChannelInterface.getUid();
        // the game's second check, then the SDK learns the user (a verified adult on the stand-in, so pay opens)
        AppDriver.appendLine("realname.txt", LoginManager.getInstance().getCurLoginResponse().getUserShowName() + " 2");
        // onLoginRsp receives the JSON that gameCheck builds from the authorize code the login
        // returned, read here through getToken.
        assertTrue(ChannelInterface.onLoginRsp(gameCheck(ChannelInterface.getToken())));
        d.pass(2000);

        String orderId = "cp" + System.nanoTime();
        Result buy = buy(orderId);
        assertTrue(d.describe(), d.until(() -> "WebPayActivity".equals(d.screenName()), 10000));
        // the SDK pays the stand-in's order (CH-3), made for the game's order and user
        String orderSn = PayManager.getInstance().getPaymentInfo().getOut_trade_no();
        JsonObject order = JsonParser.parseString(read("state.json")).getAsJsonObject()
                .getAsJsonObject("orders").getAsJsonObject(orderSn);
        assertEquals("channel", order.get("source").getAsString());
        assertEquals(orderId, order.get("cpTradeSn").getAsString());
        assertEquals(uid, order.get("gameUserId").getAsString());
        assertEquals("600", order.get("totalCharge").getAsString());
        // No buy callback is expected while the pay page is still open.
        assertNull(buy.retCode);
    }

    @Test
    public void callsBeforeInitThrowSdkNotInit() {
        ChannelInterface.loadChannelImp();
        game = d.start(GameActivity.class);
        // Each call is wrapped as a ThrowingRunnable; buy goes through the helper, which uses the
        // game screen started just above.
        List<ThrowingRunnable> calls = Arrays.asList(ChannelInterface::isLogined, ChannelInterface::getToken,
                ChannelInterface::getPayToken, () -> ChannelInterface.onLoginRsp("{}"),
                () -> ChannelInterface.logout(game, new Result("logout")), ChannelInterface::isSupportSwitchAccount,
                () -> buy("cp" + System.nanoTime()));
        for (ThrowingRunnable call : calls) {
            // Only the end of the message is checked, so any prefix the facade adds is allowed.
            assertTrue(assertThrows(RuntimeException.class, call).getMessage().endsWith("sdk not init"));
        }
    }

    @Test
    public void failedOrderCreationReportsRetCode11() throws Exception {
        // Only init is done here, no login, yet the empty order id still gets a retCode from order
        // creation.
        init();
        // no game order id: the stand-in refuses the order
        Result buy = buy("");
        assertTrue(d.until(() -> buy.retCode != null, 10000));
        // Order creation failure reports retCode 11, with the server's order-parameter error
        // (订单参数错误) in msg and no pay page opened.
        assertEquals(11, (int) buy.retCode);
        assertTrue(buy.data.toString(), buy.data.optString("msg").contains("订单参数错误"));
        assertFalse(d.describe(), "WebPayActivity".equals(d.screenName()));
    }

    @Test
    public void logoutClearsTheLoggedInFlag() throws Exception {
        init();
        login();
        assertTrue(ChannelInterface.isLogined());
        Result logout = new Result("logout");
        ChannelInterface.logout(game, logout);
        assertTrue(d.until(() -> logout.retCode != null, 5000));
        // Logout reports retCode 22 through the same Result callback.
        assertEquals(22, (int) logout.retCode);
        assertFalse(ChannelInterface.isLogined());
    }

    @Test
    public void updateAnswerWithAnEmptyFieldFallsBackToPlainInit() throws Exception {
        // the stand-in offers a new package, but without its md5
        String[] lines = {"update_version=2.0", "update_pkg_url=https://authorize.sdk.example/v1/version/pkg.apk",
                "update_level=1"};
        // Counts the offers already in server.log, so only an offer made during this init raises
        // the count.
        int offered = countInServerLog("\"sdkVersion\":\"2.0\"");
        withSwitches(lines, this::init);
        // The server did offer version 2.0, yet with no md5 the new-version dialog (发现新版本) never
        // appears, and init() has already asserted retCode 0.
        assertTrue(countInServerLog("\"sdkVersion\":\"2.0\"") > offered);
        assertFalse(d.describe(), d.describe().contains("发现新版本"));
    }

    @Test
    public void updateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // the stand-in offers a new package (here a file it serves) with that file's md5
        String pkg = "https://authorize.example/v1/game/sdkReplacePlan";
        byte[] body;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(pkg).build()).execute()) {
            body = response.body().bytes();
        }
        // The test downloads the served file itself to compute the md5 the server will advertise;
        // %032x pads to 32 hex digits, so a digest whose first byte is 00 still prints its leading
        // zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        String[] lines = {"update_version=2.0", "update_pkg_url=" + pkg, "update_file_md5=" + md5, "update_level=1"};
        withSwitches(lines, () -> {
            // Unlike init(), this waits for the update dialog rather than the permission tip and
            // init's callback.
            ChannelInterface.loadChannelImp();
            game = d.start(GameActivity.class);
            ChannelInterface.init(game, true, new Result("init"));
            assertTrue(d.describe(), d.until(() -> d.describe().contains("发现新版本"), 10000));
            // Tapping 立即更新 (update now) starts the download; d.outside collects the intents meant
            // for other apps, and the first one is the install request.
            d.click("立即更新");
            assertTrue(d.until(() -> !d.outside.isEmpty(), 10000));
        });
        // the installer is another app: it is given an address it may read, where the package is found
        Intent install = d.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(ContentResolver.SCHEME_CONTENT, install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI shows the file is reachable through it and that its size
        // matches the served bytes.
        try (Cursor found = d.app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertEquals(body.length, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    // ------------------------------------------------------------------------------------------------ steps

    /** Runs the steps with these lines set in the stand-in's switches, and takes them out again. */
    private static void withSwitches(String[] lines, Runnable steps) {
        // Lines are removed in finally, so a failing step does not leave them in the switches for
        // later tests.
        for (String line : lines) {
            AppDriver.appendLine("switches.properties", line);
        }
        try {
            steps.run();
        } finally {
            for (String line : lines) {
                AppDriver.removeLine("switches.properties", line);
            }
        }
    }

    /** The game's screen loads the channel and inits it; the SDK's permission tip is agreed to. */
    private void init() {
        ChannelInterface.loadChannelImp();
        game = d.start(GameActivity.class);
        Result init = new Result("init");
        ChannelInterface.init(game, true, init);
        // The permission tip is found by its evdelix_sure view; init's callback is awaited after
        // it is tapped.
        assertTrue(d.describe(), d.until(() -> d.describe().contains("evdelix_sure"), 10000));
        d.click("evdelix_sure");
        assertTrue(d.describe(), d.until(() -> init.retCode != null, 10000));
        // retCode 0 means init succeeded.
        assertEquals(0, (int) init.retCode);
    }

    /** Quick start (tourist) on the SDK's login screen. */
    private void login() throws Exception {
        Result login = new Result("login");
        // ActionListenerAdapter is passed as the account listener.
        ChannelInterface.login(game, login, new ActionListenerAdapter());
        assertTrue(d.describe(), d.until(() -> d.describe().contains("evdelix_login_tourist"), 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(() -> login.retCode != null, 15000));
        assertEquals(0, (int) login.retCode);
        // The login's authorize_code equals what getToken returns afterwards, which is what the
        // first test hands to gameCheck.
        assertEquals(ChannelInterface.getToken(), login.data.getString("authorize_code"));
    }

    /** The game's own server checks the authorize code (CP-1); its answer, as onLoginRsp takes it. */
    private String gameCheck(String authorizeCode) throws Exception {
        // session_id carries the authorize code; the reply's login_info uid and access_token
        // become union_user_id and access_token in the JSON for onLoginRsp.
        String url = "https://authorize-test.example/v1/mockCPLoginTokenVerify?game_id=" + ChannelInterface.getGameId()
                + "&session_id=" + authorizeCode;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject info = new JSONObject(response.body().string()).getJSONObject("login_info");
            return new JSONObject().put("access_token", info.getString("access_token"))
                    .put("union_user_id", info.getString("uid")).toString();
        }
    }

    private Result buy(String orderId) {
        Result buy = new Result("buy");
        // The first test checks the 600 passed here as the order's totalCharge.
        ChannelInterface.buy(game, orderId, "r1", "hero", "10", "s1", "server 1", "60 gems", "gems60", "60 gems",
                1, 600, "", "", buy);
        return buy;
    }

    private static String read(String name) throws Exception {
        // serverFile resolves a name among the server's files, which are read as UTF-8 text.
        return new String(Files.readAllBytes(AppDriver.serverFile(name).toPath()), StandardCharsets.UTF_8);
    }

    private static int countInServerLog(String text) throws Exception {
        // Pattern.quote makes the text literal, and limit -1 keeps trailing empty pieces, so
        // pieces minus one counts occurrences: "aXbX" split on X gives [a, b, ""], which is 2.
        return read("server.log").split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
