/*
 * Exercises three background features: a debug log capture started by six shakes or nine fast taps
 * on the login title bar, pay requests moving to a backup domain when their host is down, and the
 * socket being released while the app is in the background. Shakes are simulated by pushing
 * accelerometer readings through Robolectric's sensor shadow, which needs the sensor registered
 * before the app starts listening. Results are read from the latest toast, the debug flag in
 * preferences and lines counted in files the server writes. Switch changes are restored in finally
 * blocks.
 */
package com.evdelix.core;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.dl.logcatcollector.LogCollector;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.evdelix.union_new.AppDriver.appendLine;
import static com.evdelix.core.LogoutExitTest.loggedIn;
import static com.evdelix.core.LogoutExitTest.restoreSwitches;
import static com.evdelix.union_new.AppDriver.serverLines;
import static com.evdelix.core.LogoutExitTest.setSwitch;
import static com.evdelix.core.LogoutExitTest.settle;
import static com.evdelix.core.LogoutExitTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 (debug log capture), 26 (backup domains) and 27 (background / foreground). */
@RunWith(FreshAppRunner.class)
public class BackgroundJobsTest {

    /**
     * Preference key that is true while a log capture runs; it is false again once the two-minute
     * capture ends.
     */
    private static final String DEBUG_ON = "debug_recode_mode_open";

    /** Gives the device an accelerometer (before the app starts listening). */
    private static Sensor accelerometer() {
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(s);
        return s;
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Shakes the phone: readings a quarter second apart, swinging 150 m/s² each time. */
    private static void shake(AppDriver d, Sensor s, int times) {
        // The loop sends times+1 readings alternating between -75 and 75 on the x axis; for times
        // 6 that is seven readings over 1750 ms of passed time.
        for (int i = 0; i <= times; i++) {
            float x = i % 2 == 0 ? -75f : 75f;
            shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{x, 0f, 0f}).build());
            d.pass(250);
        }
    }

    /** Lines of the stand-in's file containing all the given texts. */
    private static int lines(String file, String... texts) {
        int n = 0;
        for (String l : serverLines(file)) {
            boolean all = true;
            for (String t : texts) {
                // A line counts only if it contains every text; with no texts given, every line
                // counts.
                all &= l.contains(t);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    @Test
    public void sixShakesCaptureTheLogForTwoMinutesAndPostIt() {
        Sensor s = accelerometer();
        AppDriver d = started();
        shake(d, s, 6);
        assertEquals("test", d.latestToast());
        assertTrue(PreferenceUtil.getBoolean(d.app, DEBUG_ON));
        // Baseline count, so the later check asks for exactly one newly posted log rather than an
        // absolute number.
        int posted = lines("events.txt", "getClickData", "总运行内存");
        // the capture has begun, headed by the device's memory, before the two minutes pass
        assertTrue(d.until(() -> String.valueOf(ReflectionHelpers.<Object>getField(LogCollector.shareInstance(), "mSBuffer")).contains("总运行内存"), 10000));
        // Advances the main looper's clock two minutes at once, so the capture's timed end runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(PreferenceUtil.getBoolean(d.app, DEBUG_ON));
        // the capture, headed by the device's memory and storage, reaches the data server
        assertTrue(d.until(() -> lines("events.txt", "getClickData", "总运行内存") == posted + 1, 10000));
    }

    @Test
    public void eightQuickTapsOnTheTitleBarStartTheLogCapture() {
        AppDriver d = started();
        d.click("btn_login");
        assertTrue(d.describe(), d.untilScreen("EvdelixLoginActivity", 10000));
        View title = d.view("layout_title_root");
        // Loops until the current millisecond within the second is at most 500, passing 50 ms each
        // round, so the nine taps begin early in a second.
        while (System.currentTimeMillis() % 1000 > 500) {
            d.pass(50);
        }
        for (int i = 0; i < 9; i++) {  // the first tap starts the count
            title.performClick();
        }
        assertEquals("test", d.latestToast());
        assertTrue(PreferenceUtil.getBoolean(d.app, DEBUG_ON));
    }

    @Test
    public void payRequestsGoToTheBackupDomainWhenTheirDomainIsDown() throws Exception {
        AppDriver d = loggedIn();
        settle(d);
        assertTrue(PreferenceUtil.getString(d.app, "evdelix_domain_key").contains("pays.gameplatform.example"));
        String old = setSwitch("down_hosts", "pays.pay-gateway.example");
        try {
            // Counts earlier posts to the main pay domain, so the wait below needs a new one
            // caused by this tap.
            int before = lines("server.log", "POST pays.gameplatform.example/v1/sdkOrder/antiPay");
            d.click("btn_pay");
            assertTrue(d.until(() -> lines("server.log", "POST pays.gameplatform.example/v1/sdkOrder/antiPay") > before, 15000));
            // The request to the down host must be logged too, so both domains were tried.
            assertTrue(lines("server.log", "pays.pay-gateway.example/v1/sdkOrder/antiPay (down)") > 0);
        } finally {
            restoreSwitches(old);
        }
    }

    @Test
    public void backgroundReleasesTheSocketAndPausesShakesForegroundReconnects() throws Exception {
        Sensor s = accelerometer();
        AppDriver d = loggedIn();
        settle(d);
        // JSON fragment of a bind carrying this user's id; exactly one bind is expected before
        // backgrounding and a second after foregrounding.
        String bind = "\"data\":\"" + UnionSDK.getInstance().mUnionUserId + "\"";
        assertTrue(d.until(() -> lines("events.txt", "socket.bind", bind) == 1, 15000));
        d.app.sendBroadcast(new Intent("dl_sdk_send_msg_background"));  // as the plugin host does
        d.pass(1500);
        // A kick command queued while in the background must leave the user logged in, as the
        // released socket does not receive it.
        appendLine("socket_cmds.txt", "kick_off_line");
        // Shakes in the background must not start a capture, which the debug flag check below
        // confirms.
        shake(d, s, 6);
        d.pass(2000);
        assertTrue("kicked without a socket", UnionSDK.getInstance().ismSecondLoginSuc());
        assertFalse(PreferenceUtil.getBoolean(d.app, DEBUG_ON));
        d.app.sendBroadcast(new Intent("dl_sdk_send_msg_foreground"));
        assertTrue(d.until(() -> lines("events.txt", "socket.bind", bind) == 2, 15000));
    }
}
