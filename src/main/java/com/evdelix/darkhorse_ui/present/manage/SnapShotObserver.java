/*
 * Watches the external image store and tells a listener when the newest image looks like a
 * screenshot. Call registerCallback, then startListener. Each change notification queries the
 * newest row by DATE_ADDED and checks its path and name. stopListener removes the observer and
 * should pair with each start.
 */
package com.evdelix.darkhorse_ui.present.manage;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evdelix.core.utils.LogUtil;

/**
 * 监听用户截屏：相册新增的图片路径或名称带 screenshot 时回调
 */
public class SnapShotObserver {

    private final Activity mActivity;
    private SnapShotListener mListener;
    /**
     * The main-looper handler makes onChange, and so the listener, run on the main thread.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // With no listener the store is not queried at all.
            if (mListener != null && isScreenShot()) {
                mListener.onSnapShot();
            }
        }
    };

    public SnapShotObserver(Activity activity) {
        this.mActivity = activity;
    }

    public void registerCallback(SnapShotListener listener) {
        this.mListener = listener;
    }

    public void startListener() {
        // Descendants are included, so changes to single image URIs also trigger a check.
        mActivity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListener() {
        mActivity.getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * 最新一张图片是否为截屏
     */
    private boolean isScreenShot() {
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // Joins the DATA and DISPLAY_NAME columns, e.g. .../Screenshots/a.png/a.png, then
                // looks for "screenshot" in the lowercased text, so either part can match in any
                // case.
                String path = cursor.getString(0) + "/" + cursor.getString(1);
                return path.toLowerCase().contains("screenshot");
            }
        } catch (Exception e) {
            // A failed query is only logged and counts as not a screenshot.
            LogUtil.w(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public interface SnapShotListener {
        void onSnapShot();
    }
}
