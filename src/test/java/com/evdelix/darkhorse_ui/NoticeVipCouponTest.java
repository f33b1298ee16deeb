/*
 * Tests cover what the SDK shows after login: the notice page and its bridge, the notice's
 * don't-show-today tick, the become-VIP notice, the VIP servicer dialog and the coupon page pushed
 * over the socket. Notice tests wait past the login prompts with untilScreenPastPrompt. The
 * VIP-notice test logs in a new phone number, uploads a role and places an order over HTTP. It
 * records the order number in paid_orders.txt, then calls VipPushManager.checkVip with the current
 * user and role. Server-side effects are checked through serverEvent, and test-driven server
 * behaviour goes through files appended with appendLine.
 */
package com.evdelix.darkhorse_ui;

import android.content.Intent;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.UiAction;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.server.push.VipPushManager;
import com.evdelix.darkhorse_ui.js.NoticeJsInterface;
import com.evdelix.darkhorse_ui.js.WebShowJsInterface;
import com.evdelix.darkhorse_ui.view.DisplayDialog;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.evdelix.union_new.AppDriver.appendLine;
import static com.evdelix.core.LogoutExitTest.jsBridge;
import static com.evdelix.core.LogoutExitTest.loggedIn;
import static com.evdelix.core.LogoutExitTest.serverEvent;
import static com.evdelix.core.LogoutExitTest.settle;
import static com.evdelix.core.LogoutExitTest.started;
import static com.evdelix.core.LogoutExitTest.untilScreenPastPrompt;
import static com.evdelix.core.LogoutExitTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 (notices), 19 (VIP) and 20 (coupons). */
@RunWith(FreshAppRunner.class)
public class NoticeVipCouponTest {

    @Test
    public void noticeAfterLoginAndItsPageBridge() {
        AppDriver d = loggedIn();
        assertTrue(d.describe(), untilScreenPastPrompt(d, "OperateNoticeActivity", 10000));
        // The notice opens for place 4, and both the intent extra and the loaded URL must carry
        // that value.
        assertEquals(4, d.top().getIntent().getIntExtra("place", -1));
        assertTrue(shadowOf(webView(d)).getLastLoadedUrl().contains("notice/bulletin?place=4"));
        NoticeJsInterface bridge = (NoticeJsInterface) jsBridge(d);
        bridge.jumpToBrowser("https://m.gameplatform.example/notice/detail?n_id=1");
        d.pass(300);
        // d.outside collects the intents that leave the app, so its last element is the one
        // jumpToBrowser just sent.
        Intent browser = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.gameplatform.example/notice/detail?n_id=1", browser.getDataString());
        bridge.dismiss();
        d.pass(500);
        // The check only requires that the notice is gone; it does not name the screen that
        // follows.
        assertNotEquals("OperateNoticeActivity", d.screenName());
    }

    @Test
    public void noticeTickedDontShowTodayIsSkippedAtNextLogin() {
        AppDriver d = loggedIn();
        assertTrue(d.describe(), untilScreenPastPrompt(d, "OperateNoticeActivity", 10000));
        NoticeJsInterface bridge = (NoticeJsInterface) jsBridge(d);
        // The tick is set before dismiss, so the page closes with "don't show today" chosen.
        bridge.cannotShowNotice(true);
        bridge.dismiss();
        settle(d);
        // the game confirms its login again (second login): no notice today
        UnionSDK.getInstance().onLoginRsp(d.top(), UnionSDK.getInstance().getUserInfo());
        // The assertFalse waits the full 5 s for a notice that must never appear.
        assertFalse(d.describe(), untilScreenPastPrompt(d, "OperateNoticeActivity", 5000));
    }

    @Test
    public void paidOrderOfIdentifiedUserOpensBecomeVipNotice() throws Exception {
        AppDriver d = started();
        // The number is "137" plus eight zero-padded digits of nanoTime modulo 10^8. For example,
        // a remainder of 1234 gives 13700001234, an unused eleven-digit number that takes the
        // new-user path with a password step.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        phoneLogin(d, phone);
        settle(d);
        uploadRole(d);
        // The union user id is used as the order's game_user_id.
        payOrder(UnionSDK.getInstance().getUserInfo().getUnion_user_id());
        // as WebPayActivity.checkVip after PAY-3 answers paid
        Map<String, Object> param = new HashMap<>();
        // The role fields are read from SdkInfo after uploadRole has run.
        param.put("game_id", UnionSDK.getInstance().getUserInfo().getUnion_app_id());
        param.put("user_id", UnionSDK.getInstance().getUserInfo().getUnion_user_id());
        param.put("server_name", SdkInfo.getInstance().getRoleInfo().getServer_name());
        param.put("server_id", SdkInfo.getInstance().getRoleInfo().getServer_id());
        param.put("role_name", SdkInfo.getInstance().getRoleInfo().getRole_name());
        param.put("role_id", SdkInfo.getInstance().getRoleInfo().getRole_id());
        VipPushManager.checkVip(d.top(), param);
        assertTrue(d.describe(), d.untilScreen("BecomeVipNoticeActivity", 10000));
        // The screen must show the masked number: the first three digits, four stars, then digits
        // from index 7. For example, 13700001234 is shown as 137****1234.
        assertTrue(d.describe(), d.describe().contains(phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    @Test
    public void vipServicerDialogSecondTimeOffersIgnore() {
        AppDriver d = loggedIn();
        settle(d);
        // A fresh id per run keeps an ignore recorded by an earlier run from hiding this dialog.
        // The same id is used for both showings, so the second one is a repeat.
        String id = "vip" + System.nanoTime();
        new UiAction().invokeVipDialog(d.top(), "10001", "专属客服为您服务", id);
        assertTrue(d.describe(), d.untilScreen("VipServicerActivity", 5000));
        assertTrue(d.describe().contains("专属客服为您服务"));
        // The first showing is closed with "关闭"; the second must offer "不再提示", and clicking it is
        // reported to the server as vipIgnore with this id.
        d.click("关闭");
        assertEquals("MainActivity", d.screenName());
        new UiAction().invokeVipDialog(d.top(), "10001", "专属客服为您服务", id);
        assertTrue(d.describe(), d.untilScreen("VipServicerActivity", 5000));
        d.click("不再提示");
        assertTrue(d.until(() -> serverEvent("vipIgnore", id), 5000));
        assertEquals("MainActivity", d.screenName());
    }

    @Test
    public void couponNoticeFromSocketOpensCouponPage() throws Exception {
        AppDriver d = loggedIn();
        settle(d);
        String uid = UnionSDK.getInstance().getUserInfo().getUnion_user_id();
        // the new registration asked for its activity gift (PROMO-1)
        String plat = String.valueOf(UnionSDK.getInstance().getUserInfo().getPlatform_user_id());
        // The platform id may appear in the logged request as a JSON number or as a string, so
        // either form is accepted.
        assertTrue(serverEvent("checkActGift", "\"plat_user_id\":" + plat) || serverEvent("checkActGift", "\"plat_user_id\":\"" + plat + "\""));
        // The test waits until the socket is bound for this user before it queues a command for
        // it.
        assertTrue(d.until(() -> serverEvent("socket.bind", uid), 15000));
        // Appending coupon_notice to socket_cmds.txt is what makes the socket deliver the coupon
        // notice.
        appendLine("socket_cmds.txt", "coupon_notice");
        assertTrue(d.describe(), d.untilScreen("EvdelixWebShowActivity", 10000));
        assertEquals("https://m.gameplatform.example/coupon/notice", shadowOf(webView(d)).getLastLoadedUrl());
        WebShowJsInterface bridge = (WebShowJsInterface) jsBridge(d);
        // display must open a DisplayDialog, which is dismissed before showUserCenter is tried.
        bridge.display("https://m.gameplatform.example/coupon/detail");
        d.pass(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisplayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // showUserCenter must pass its URL on to the user center, and the page must close back to
        // MainActivity.
        bridge.showUserCenter("https://m.gameplatform.example/ucenter/coupon");
        d.pass(500);
        assertEquals("https://m.gameplatform.example/ucenter/coupon", StandInSdkProtocol.usercenterUrl);
        assertEquals("MainActivity", d.screenName());
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Phone + SMS login of a new number through the chooser (it sets a password first). */
    private static void phoneLogin(AppDriver d, String phone) {
        // The agreement box is ticked before the SMS login button is clicked.
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_msg");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginPhoneActivity", 10000));
        d.type("cus_et_phone", phone);
        d.click("evdelix_get_msg_code");
        // AppDriver.smsCode returns null until a code has been sent, so it is polled and then read
        // again for typing.
        assertTrue(d.describe(), d.until(() -> AppDriver.smsCode(phone) != null, 10000));
        d.type("cus_et_sms", AppDriver.smsCode(phone));
        d.click("evdelix_btn_enter_game");
        // A new number must set a password, and both fields get the same value.
        assertTrue(d.describe(), d.untilScreen("EvdelixSetPasswordActivity", 10000));
        d.type("cus_et_psd_one", "abc12345");
        d.type("cus_et_psd_two", "abc12345");
        d.click("evdelix_enter_game");
        // Login counts as done only when ismSecondLoginSuc turns true, which may take up to 20 s.
        assertTrue(d.describe(), d.until(() -> UnionSDK.getInstance().ismSecondLoginSuc(), 20000));
    }

    private static void uploadRole(AppDriver d) throws Exception {
        JSONObject role = new JSONObject();
        // Action 3 is sent here, unlike the action 1 used for entering a server.
        role.put("action", 3);
        role.put("roleID", "r1");
        role.put("roleLevel", "10");
        role.put("roleName", "勇者");
        role.put("serverID", "s1");
        role.put("serverName", "一区");
        UnionSDK.getInstance().uploadUserData(d.top(), role);
    }

    /** The pay page's part: places an order for this game user (PAY-2), and the test marks it paid. */
    private static void payOrder(String gameUserId) throws Exception {
        // The platform user id is sent as a string, and nanoTime keeps cp_trade_sn unique for each
        // order.
        JSONObject verify = new JSONObject();
        verify.put("plat_user_id", String.valueOf(UnionSDK.getInstance().getUserInfo().getPlatform_user_id()));
        verify.put("game_user_id", gameUserId);
        verify.put("product_id", "p1");
        verify.put("product_name", "钻石");
        verify.put("total_charge", "600");
        verify.put("cp_trade_sn", "cp" + System.nanoTime());
        verify.put("callback_url", "http://baidu.com");
        // A blocking OkHttp POST sends {"verify":{...}} as JSON and reads the whole answer as a
        // string.
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("https://pays.pay-gateway.example/v1/sdkOrder/placeAnOrder")
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("verify", verify).toString()))
                .build()).execute().body().string();
        // The answer's content.order_sn is appended to paid_orders.txt, which is how the test
        // marks the order paid.
        appendLine("paid_orders.txt", new JSONObject(answer).getJSONObject("content").getString("order_sn"));
    }
}
