/*
 * Floats a 40dp logo button over an Activity by adding an ImageView straight to the WindowManager,
 * near the right edge of the screen. The constructor computes the size and position once. showView
 * adds the view and destroyView removes it, with mWindowAdded preventing a second add or remove.
 * Taps go to the listener set with setOnClickListener.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.darkhorse_ui.R;

/**
 * 固定导航悬浮按钮
 */
public class FixedGuideView {
    /**
     * In dp; converted to pixels for both button sides and for the x offset.
     */
    private static final int GUIDE_IMAGE_WIDTH = 40;

    private Activity mActivity;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    private ImageView mImageGuide;
    private boolean mWindowAdded;
    private OnGuideClickListener mGuideClickListener;

    private Point mScreenPoint;

    public FixedGuideView(Activity activity) {
        this.mActivity = activity;
        initView();
    }

    public void initView() {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mImageGuide = new ImageView(mActivity);
        mImageGuide.setLayoutParams(new FrameLayout.LayoutParams(DimensionUtil.dip2px(GUIDE_IMAGE_WIDTH, mActivity),
                DimensionUtil.dip2px(GUIDE_IMAGE_WIDTH, mActivity)));
        mImageGuide.setImageResource(R.drawable.dlhm_guide_view_logo);
        mImageGuide.setOnClickListener(v -> {
            if (mGuideClickListener != null) {
                mGuideClickListener.onClick();
            }
        });
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Ties the floating window to the Activity's window; the token is read once, when the
        // constructor runs.
        mLayoutParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        mLayoutParams.format = PixelFormat.TRANSLUCENT; //魔发代码，让背景透明
        // NOT_TOUCH_MODAL lets touches outside the button reach the Activity, and NOT_FOCUSABLE
        // leaves key input and the keyboard with it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mScreenPoint = getScreenPoint();
        // Puts the button's right edge at the screen's right edge: on a 1080px-wide screen at
        // density 3, the button is 120px and x is 960.
        mLayoutParams.x = mScreenPoint.x - DimensionUtil.dip2px(GUIDE_IMAGE_WIDTH, mActivity);
        // Width greater than height means landscape, which places the button a third of the way
        // down; portrait uses a fifth, so a 1920px height gives y = 384.
        if (mScreenPoint.x > mScreenPoint.y) {
            mLayoutParams.y = mScreenPoint.y / 3;
        } else {
            mLayoutParams.y = mScreenPoint.y / 5;
        }
    }

    public void showView() {
        if (!mWindowAdded) {
            mWindowManager.addView(mImageGuide, mLayoutParams);
            mWindowAdded = true;
        }
    }

    public void destroyView() {
        if (mWindowAdded) {
            // Removes the view at once rather than on a later frame, then clears the flag so
            // showView can add it again.
            mWindowManager.removeViewImmediate(mImageGuide);
            mWindowAdded = false;
        }
    }

    private Point getScreenPoint() {
        Point point = new Point();
        // getRealSize includes system bars such as the navigation bar; before API 17 the display's
        // width and height are used instead.
        if (Build.VERSION.SDK_INT >= 17) {
            mWindowManager.getDefaultDisplay().getRealSize(point);
        } else {
            point.x = mWindowManager.getDefaultDisplay().getWidth();
            point.y = mWindowManager.getDefaultDisplay().getHeight();
        }

        return point;
    }

    public void setOnClickListener(OnGuideClickListener clickListener) {
        this.mGuideClickListener = clickListener;
    }

    public interface OnGuideClickListener {
        void onClick();
    }
}
