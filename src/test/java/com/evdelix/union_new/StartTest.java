/*
 * Starts the launcher through AppDriver, checks that the login button reads its label and that
 * four other buttons are shown, then taps the SDK's confirm view and waits for UnionSDK to flag
 * its permission request, with the launcher still the top activity.
 */
package com.evdelix.union_new;

import android.widget.Button;

import com.evdelix.core.UnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(FreshAppRunner.class)
public class StartTest {

    /** The launcher comes up with its five buttons through MyApplication, and UnionSDK.init asks for permissions. */
    @Test
    public void mainActivityStartsWithItsButtonsAndInitsTheSdk() {
        AppDriver driver = new AppDriver();
        MainActivity main = driver.start();
        assertTrue(driver.app instanceof MyApplication);
        assertEquals("登录", ((Button) driver.view("btn_login")).getText().toString());
        for (String button : new String[]{"btn_logout", "btn_pay", "btn_exit", "btn_user_center"}) {
            assertTrue(driver.view(button).isShown());
        }
        assertTrue(driver.describe(), driver.view("evdelix_sure").isShown());
        driver.click("evdelix_sure");
        // until() steps in 20 ms slices of wall time, so the static flag must turn true within 5 s
        // or the test fails.
        assertTrue(driver.until(() -> UnionSDK.sIsPermissionRequested, 5000));
        assertEquals(main, driver.top());
    }
}
