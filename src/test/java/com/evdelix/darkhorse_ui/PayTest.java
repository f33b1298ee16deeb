package com.evdelix.darkhorse_ui;

import android.content.Intent;
import android.webkit.WebView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.server.pay.OrderReQueryManager;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_ui.js.PayJsInterface;
import com.evdelix.darkhorse_ui.pay.WebPayActivity;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay (job 13): MainActivity's pay button, the anti-addiction check (PAY-1), the pay page whose part the test
 * plays through its UnionSDK bridge (a WebView runs no JavaScript here): the order (PAY-2), the pay type's
 * action, the order check (PAY-3) on return, and the re-query of cached orders at the next init.
 */
@RunWith(FreshAppRunner.class)
public class PayTest {
    private static final String PLACE_ORDER = "https://pays.pay-gateway.example/v1/sdkOrder/placeAnOrder";
    private final AppDriver d = new AppDriver();
    private MainActivity main;
    private String account;
    private String answer;

    @Test
    public void unpaidOrderOpensThePayUrlAndIsCached() throws Exception {
        loginAs(2);
        openPayPage();
        JSONObject order = placeOrder(null);
        handToApp();
        assertEquals(1002, order.getInt("payment_type_id"));
        // Alipay H5: the pay url opens outside the app; back from it, PAY-3 says unpaid
        assertTrue(d.until(() -> !d.outside.isEmpty(), 3000));
        assertEquals(Intent.ACTION_VIEW, d.outside.get(0).getAction());
        assertEquals(order.getString("pay_url"), d.outside.get(0).getDataString());
        d.leaveAndReturn();
        assertTrue(d.describe(), untilScreen("MainActivity", 10000));
        assertTrue(cache(), cache().contains("\"out_trade_no\":\"" + order.getString("order_sn") + "\""));
    }

    @Test
    public void orderPaidDuringAlipaySdkIsReportedPaid() throws Exception {
        loginAs(2);
        openPayPage();
        JSONObject order = placeOrder("1005");
        AppDriver.appendLine("paid_orders.txt", order.getString("order_sn"));
        int vipChecks = countInServerLog("vip/sync_user_pay");
        handToApp();
        assertEquals("startAlipay " + order.getString("pay_url"), StandInSdkProtocol.lastPayStarted);
        assertTrue(d.describe(), d.until(() -> "支付成功".equals(d.latestToast()), 10000));
        assertTrue(d.describe(), untilScreen("MainActivity", 10000));
        assertEquals("", cache());
        assertTrue(d.until(() -> countInServerLog("vip/sync_user_pay") > vipChecks, 5000));
    }

    @Test
    public void minorIsRefusedAndUnverifiedUserIsSentToRealName() {
        loginAs(0);
        int shown = StandInSdkProtocol.showUsercenterCount;
        d.click("btn_pay");
        assertTrue(d.describe(), d.until(() -> "根据国家规定，充值前需完成实名认证".equals(d.latestToast()), 10000));
        assertEquals(shown + 1, StandInSdkProtocol.showUsercenterCount);
        assertEquals("https://m.gameplatform.example/ucenter/antiAddiction", StandInSdkProtocol.usercenterUrl);
        assertTrue(PreferenceUtil.getBoolean(d.app, "is_pay_show_addiction"));
        assertFalse(d.describe(), untilScreen("WebPayActivity", 2000));

        AppDriver.appendLine("realname.txt", account + " 1");
        d.click("btn_pay");
        assertTrue(d.describe(), untilScreen("PayAntiAddictionActivity", 10000));
        assertTrue(d.describe().contains("根据国家规定，未成年人暂不支持充值"));
    }

    @Test
    public void payWaitsUntilTheGamesServerHasCheckedTheLogin() {
        // the game's own server is out of service: the SDK login succeeds, but no access token comes back
        String line = "down_hosts=authorize-test.example";
        String refusal = "authorize-test.example/v1/mockCPLoginTokenVerify (down)";
        int refused = countInServerLog(refusal);
        AppDriver.appendLine("switches.properties", line);
        try {
            main = d.start();
            d.pass(2000);
            d.click("evdelix_sure");
            d.pass(1000);
            d.click("btn_login");
            assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
            d.click("evdelix_agreement_check");
            d.click("evdelix_login_tourist");
            assertTrue(d.until(() -> countInServerLog(refusal) > refused, 10000));
        } finally {
            AppDriver.removeLine("switches.properties", line);
        }
        assertTrue(d.describe(), untilScreen("MainActivity", 10000));
        d.click("btn_pay");
        assertEquals("请先登录", d.latestToast());
        assertFalse(d.describe(), untilScreen("WebPayActivity", 2000));
    }

    @Test
    public void cachedOrderIsQueriedAgainAtNextInit() throws Exception {
        loginAs(2);
        openPayPage();
        JSONObject order = placeOrder(null);
        handToApp();
        d.leaveAndReturn();
        assertTrue(d.describe(), untilScreen("MainActivity", 10000));
        assertTrue(cache().contains(order.getString("order_sn")));

        // paid meanwhile: the next start of the app asks PAY-3 again and empties the cache
        AppDriver.appendLine("paid_orders.txt", order.getString("order_sn"));
        int queried = countInServerLog(order.getString("order_sn"));
        d.start();
        assertTrue(d.describe(), d.until(() -> cache().isEmpty(), 10000));
        assertTrue(countInServerLog(order.getString("order_sn")) > queried);

        // an order saved while the re-query runs stays cached
        String sn = order.getString("order_sn");
        PayInfo cached = new PayInfo();
        cached.setOut_trade_no(sn);
        OrderReQueryManager.saveOrderInfoCache(d.app, cached);
        OrderReQueryManager.reQueryCacheOrder(d.top());
        PayInfo later = new PayInfo();
        later.setOut_trade_no("n" + sn);
        OrderReQueryManager.saveOrderInfoCache(d.app, later);
        assertTrue(cache(), d.until(() -> !cache().contains("\"" + sn + "\""), 10000));
        assertTrue(cache(), cache().contains("\"n" + sn + "\""));
    }

    // ------------------------------------------------------------------------------------------------ steps

    private void openPayPage() {
        d.click("btn_pay");
        assertTrue(d.describe(), untilScreen("WebPayActivity", 10000));
    }

    /** The pay page's part: its request params (with the pay type chosen, if any) posted to PAY-2; the answer's content. */
    private JSONObject placeOrder(String payType) throws Exception {
        JSONObject params = new JSONObject(bridge().getPayRequestParams());
        if (payType != null) {
            params.getJSONObject("verify").put("pay_type", payType);
        }
        answer = new OkHttpClient().newCall(new Request.Builder().url(PLACE_ORDER)
                .post(RequestBody.create(MediaType.parse("text/plain"), params.toString())).build()).execute().body().string();
        return new JSONObject(answer).getJSONObject("content");
    }

    /** The pay page hands PAY-2's answer to the app. */
    private void handToApp() {
        bridge().pay(answer);
        d.pass(500);
    }

    private PayJsInterface bridge() {
        WebView page = ((WebPayActivity) d.screen()).findViewById(com.evdelix.darkhorse_res.R.id.payWebView);
        return (PayJsInterface) shadowOf(page).getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
    }

    /** Quick start (tourist) from MainActivity, back at MainActivity with the prompts closed; the user's real-name type set. */
    private void loginAs(int realNameType) {
        main = d.start();
        d.pass(2000);
        d.click("evdelix_sure");
        d.pass(1000);
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(() -> ReflectionHelpers.<Boolean>getField(main, "isLogin"), 10000));
        assertTrue(d.describe(), untilScreen("MainActivity", 10000));
        account = UnionSDK.getInstance().getUserInfo().getUnion_user_account();
        AppDriver.appendLine("realname.txt", account + " " + realNameType);
    }

    /** Lets time pass, closing the notice page and the anti-addiction prompt the login brings, until the screen shows. */
    private boolean untilScreen(String name, long ms) {
        return d.until(() -> {
            if ("OperateNoticeActivity".equals(d.screenName())) {
                d.back();
            } else if ("PreventActivity".equals(d.screenName())) {
                d.click("evdelix_tv_close_prevent");
            }
            return name.equals(d.screenName());
        }, ms);
    }

    private String cache() {
        return PreferenceUtil.getString(d.app, OrderReQueryManager.ORDER_REPORT_CACHE, "");
    }

    private static int countInServerLog(String word) {
        int n = 0;
        for (String l : AppDriver.serverLines("server.log")) {
            n += l.contains(word) ? 1 : 0;
        }
        return n;
    }
}
