/*
 * Captures the activity's window as a bitmap and stores it in the device image gallery, returning
 * whether the insert succeeded.
 */
package com.evdelix.darkhorse_ui.present.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.evdelix.core.utils.LogUtil;

/**
 * 截屏并保存到相册
 */
public class ScreenManager {

    /**
     * @return 是否保存成功
     */
    public static boolean takeScreenShot(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // A decor view with zero width or height makes createBitmap throw, which the catch
            // turns into false.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage returns null when the gallery insert fails; the title gets the current
            // time in milliseconds.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "account_" + System.currentTimeMillis(), null);
            LogUtil.d("takeScreenShot: " + url);
            return url != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
