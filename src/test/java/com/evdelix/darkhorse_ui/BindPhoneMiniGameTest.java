/*
 * Tests drive the app through an AppDriver, starting from a logged-in or just-started state taken
 * from LogoutExitTest's static helpers. They check three flows: entering a server without a bound
 * phone, the mini game page and its JS bridge, and the mini game with its switch turned off.
 * enterServer reports the role with action 1. callback stores the success code or the failure
 * message in AtomicReferences that a test then reads. call invokes bridge methods by reflection,
 * as the page script would. StandInSdkProtocol's static fields record user-center calls across the
 * whole run.
 */
package com.evdelix.darkhorse_ui;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import static com.evdelix.core.LogoutExitTest.jsBridge;
import static com.evdelix.core.LogoutExitTest.loggedIn;
import static com.evdelix.core.LogoutExitTest.restoreSwitches;
import static com.evdelix.core.LogoutExitTest.setSwitch;
import static com.evdelix.core.LogoutExitTest.settle;
import static com.evdelix.core.LogoutExitTest.started;
import static com.evdelix.core.LogoutExitTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 (bind phone after entering a server) and 28 (mini game). */
@RunWith(FreshAppRunner.class)
public class BindPhoneMiniGameTest {

    @Test
    public void enteringServerWithoutPhoneAsksToBind() throws Exception {
        AppDriver d = loggedIn();
        settle(d);
        enterServer(d);
        // On the first server entry the ask-bind screen must appear within 10 s, and "next time"
        // must return to MainActivity.
        assertTrue(d.describe(), d.untilScreen("EvdelixAskBindActivity", 10000));
        d.click("evdelix_bind_next_time");
        assertEquals("MainActivity", d.screenName());

        // A second entry shows the prompt again, so "next time" does not suppress it for later
        // entries.
        enterServer(d);
        assertTrue(d.describe(), d.untilScreen("EvdelixAskBindActivity", 10000));
        // The count is read just before the click, so the assertion demands exactly one more
        // user-center opening however many came earlier.
        int shown = StandInSdkProtocol.showUsercenterCount;
        d.click("evdelix_bind_now");
        assertEquals(shown + 1, StandInSdkProtocol.showUsercenterCount);
        assertEquals("https://m.sdk-host.example/ucenter/member/bindPhone", StandInSdkProtocol.usercenterUrl);
        assertEquals("MainActivity", d.screenName());
    }

    @Test
    public void miniGameOpensItsPageAndReportsBack() throws Exception {
        AppDriver d = started();
        // This stays null until onSuccess runs; the failure reference is created inline and never
        // read.
        AtomicReference<Integer> result = new AtomicReference<>();
        UnionSDK.getInstance().openMiniGame(d.top(), callback(result, new AtomicReference<>()));
        assertTrue(d.describe(), d.untilScreen("EvdelixMiniGameActivity", 10000));
        assertTrue(shadowOf(webView(d)).getLastLoadedUrl().startsWith("https://m.gameplatform.example/minigame/index"));
        Object bridge = jsBridge(d);
        // The bridge's callBack(int) gets 7, and after 300 ms the callback must have passed that
        // same 7 to onSuccess.
        call(bridge, "callBack", int.class, 7);
        d.pass(300);
        assertEquals(Integer.valueOf(7), result.get());
        // A null type selects the no-argument dismiss, which must close the page within 500 ms.
        call(bridge, "dismiss", null, null);
        d.pass(500);
        assertEquals("MainActivity", d.screenName());
    }

    @Test
    public void miniGameWithoutUrlIsNotOpen() throws Exception {
        // setSwitch returns the previous value, and the finally block restores it so later tests
        // see the original switch.
        String old = setSwitch("mini_game", "0");
        try {
            AppDriver d = started();
            UnionSDK.getInstance().openMiniGame(d.top(), callback(new AtomicReference<>(), new AtomicReference<>()));
            // The check polls the latest toast for up to 10 s and then expects the app to still be
            // on MainActivity.
            assertTrue(d.describe(), d.until(() -> "该功能暂未开放".equals(d.latestToast()), 10000));
            assertEquals("MainActivity", d.screenName());
        } finally {
            restoreSwitches(old);
        }
    }

    /** The game reports entering a server (role action 1). */
    private static void enterServer(AppDriver d) throws Exception {
        // Action 1 marks entering a server; uploadRole in the notice tests sends action 3 instead.
        JSONObject role = new JSONObject();
        role.put("action", 1);
        role.put("roleID", "r1");
        role.put("roleLevel", "1");
        role.put("roleName", "勇者");
        role.put("serverID", "s1");
        role.put("serverName", "一区");
        UnionSDK.getInstance().uploadUserData(d.top(), role);
    }

    private static UnionCallBack<Integer> callback(AtomicReference<Integer> ok, AtomicReference<String> failed) {
        return new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                ok.set(code);
            }

            @Override
            public void onFailure(String msg) {
                failed.set(msg);
            }
        };
    }

    /** Calls a method of the page's JS bridge, as the page's script would. */
    private static void call(Object bridge, String name, Class<?> type, Object arg) throws Exception {
        // getDeclaredMethod only finds methods declared on the bridge's own class, and
        // setAccessible lets non-public ones be invoked.
        Method m = type == null ? bridge.getClass().getDeclaredMethod(name) : bridge.getClass().getDeclaredMethod(name, type);
        m.setAccessible(true);
        if (type == null) {
            m.invoke(bridge);
        } else {
            m.invoke(bridge, arg);
        }
    }
}
