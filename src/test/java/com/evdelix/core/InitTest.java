/*
 * Checks SDK initialization from a game screen: GameActivity calls UnionSDK.init in onCreate with
 * a Recorder that writes the outcome into the static result field. initGame launches the activity,
 * confirms the permission tip and waits for that field to be set. One test expects success, with
 * the server's switches and virtual code stored. The other removes the app id from the manifest
 * metadata before launch and expects the failure message and the failure dialog.
 */
package com.evdelix.core;

import android.app.Activity;
import android.os.Bundle;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.union_new.AppDriver;
import com.evdelix.union_new.FreshAppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshAppRunner.class)
public class InitTest {

    /** A game screen that inits the SDK the way the sample host does, and records the init answer. */
    public static class GameActivity extends Activity {
        /**
         * Static so the callback, which holds no reference to the activity, can set it; initGame
         * clears it to null before each launch so an answer from an earlier launch is not read.
         */
        static String result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UnionSDK.getInstance().setLogoutCallBack(new Recorder());
            UnionSDK.getInstance().init(this, new Recorder());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Passes the permission result on to the SDK unchanged.
            UnionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    static class Recorder implements UnionCallBack {
        @Override
        public void onSuccess(Object message) {
            GameActivity.result = "success";
        }

        @Override
        public void onFailure(String message) {
            GameActivity.result = "failure " + message;
        }
    }

    private AppDriver initGame() {
        GameActivity.result = null;
        AppDriver driver = new AppDriver();
        driver.launch(GameActivity.class);
        driver.click("evdelix_sure");
        assertTrue(driver.describe(), driver.until(() -> GameActivity.result != null, 10000));
        return driver;
    }

    @Test
    public void initActivatesAndStoresTheServersSettings() {
        AppDriver driver = initGame();
        assertEquals("success", GameActivity.result);
        // the virtual code and the SDK switches come from the server
        assertTrue(driver.until(() -> UnionSDK.getInstance().mSdkSwitch != null
                && !PreferenceUtil.getString(driver.app, "sdk_virtual_code_key_").isEmpty(), 5000));
        // The socket switch value of 1 comes from the server's answer.
        assertEquals(1, UnionSDK.getInstance().mSdkSwitch.socket);
    }

    @Test
    public void activationRefusedReachesTheGameAndEndsInTheFailureDialog() throws Exception {
        // without an app id the game is unknown to the server
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.evdelix.union_new").applicationInfo.metaData.remove("DL_APPID");
        AppDriver driver = initGame();
        assertEquals("failure 游戏不存在", GameActivity.result);
        assertNotNull(driver.view("初始化失败,退出游戏"));
    }
}
