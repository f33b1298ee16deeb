package com.evdelix.user_center;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;

import com.evdelix.core.UnionSDK;
import com.evdelix.host.StandInSdkProtocol;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;
import com.evdelix.union_new.MainActivity;
import com.evdelix.union_new.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The float window user center (job 17): shown after the second login through the plugin proxy service, a
 * tap hands the host's user center the user and device data; the host's logout callback hides it.
 */
@RunWith(FreshAppRunner.class)
public class FloatWindowTest {
    private final AppDriver d = new AppDriver();

    @Test
    public void showsAfterSecondLoginHalfHidesAndTapOpensHostUserCenter() throws Exception {
        d.start();
        d.pass(2000);
        d.click("evdelix_sure");
        d.pass(1500);
        assertNull(floatButton());
        loginAsTourist();
        ImageButton button = floatButton();
        // docked left, it half-hides after 3 s
        assertTrue(d.until(() -> button.getDrawable().getLevel() == 0 && button.getTranslationX() < 0, 6000));

        int shown = StandInSdkProtocol.showUsercenterCount;
        button.performClick();
        assertEquals(shown + 1, StandInSdkProtocol.showUsercenterCount);
        assertEquals("", StandInSdkProtocol.usercenterUrl);
        assertEquals(UnionSDK.getInstance().getUserInfo().getUnion_user_id(),
                StandInSdkProtocol.usercenterUserInfo.getUnion_user_id());
        assertEquals("robolectric", new JSONObject(StandInSdkProtocol.usercenterDeviceJson).optString("model"));
        assertNotNull(StandInSdkProtocol.usercenterActivity);
    }

    @Test
    public void hostLogoutCallbackHidesItAndTellsTheGame() {
        MainActivity main = d.start();
        d.pass(2000);
        d.click("evdelix_sure");
        d.pass(1500);
        loginAsTourist();
        UserCenterCallbackInner.logout(d.top(), "已退出登录");
        d.pass(300);
        assertNull(floatButton());
        assertEquals("已退出登录", d.latestToast());
        assertFalse(ReflectionHelpers.<Boolean>getField(main, "isLogin"));
    }

    /**
     * Logs in as a new tourist, until the float window shows on the game's screen. The login opens the
     * anti-addiction prompt and the notice over the game (each pauses it, which hides the float): the person
     * closes them, as the float only stays once the game's screen is back on top.
     */
    private void loginAsTourist() {
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        d.click("evdelix_agreement_check");
        d.click("evdelix_login_tourist");
        assertTrue(d.describe(), d.until(() -> {
            if ("PreventActivity".equals(d.screenName())) {
                d.click("evdelix_tv_close_prevent");
            } else if ("OperateNoticeActivity".equals(d.screenName())) {
                d.back();
            }
            return "MainActivity".equals(d.screenName()) && floatButton() != null;
        }, 20000));
    }

    /** The float button, when its window is on screen. */
    private static ImageButton floatButton() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View b = root.findViewById(R.id.evdelix_imgBtn_float_window);
            if (b != null && root.isAttachedToWindow()) {
                return (ImageButton) b;
            }
        }
        return null;
    }
}
