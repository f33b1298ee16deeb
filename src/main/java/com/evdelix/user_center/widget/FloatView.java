/*
 * Shows a floating button whose image is picked by a level index. Bit 0 of the level selects the
 * half (tail) image and bit 1 the right side. The status added by setStatus (0, 4 or 8) selects
 * the image group. updateViewLayoutToHide picks the image for the side the button is on and slides
 * it out by its own width. When that slide ends, this view, as its listener, swaps to the half
 * image and slides back to translation 0. resumeFromHalf cancels both slides and restores the full
 * image.
 */
package com.evdelix.user_center.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdelix.core.utils.LogUtil;
import com.evdelix.user_center.R;

/**
 * An ImageView that lives in a window and shows the evdelix_drawables entry chosen by a level index.
 * init must run before updateViewLayoutToHide, which uses the window manager, params and screen
 * size.
 */
public class FloatView extends ImageView implements Animator.AnimatorListener {
    private WindowManager mWM;
    private WindowManager.LayoutParams mParams;
    private Bitmap bitmap;//resize之后的图片
    private ValueAnimator translateAnimation;
    private ValueAnimator translateAnimation2;
    /**
     * There are three status groups at 0, 4 and 8. Each group is ordered left full, left tail,
     * right full, right tail, and the last group repeats one image four times.
     */
    private int[] evdelix_drawables = new int[]{
            R.drawable.evdelix_uc_float_button_show, R.drawable.evdelix_tail_l,
            R.drawable.evdelix_uc_float_button_show_right, R.drawable.evdelix_tail_r,
            R.drawable.evdelix_uc_float_button_show_left_red, R.drawable.evdelix_tail_red_l,
            R.drawable.evdelix_uc_float_button_show_right_red, R.drawable.evdelix_tail_red_r,
            R.drawable.evdelix_uc_red_packet, R.drawable.evdelix_uc_red_packet,
            R.drawable.evdelix_uc_red_packet, R.drawable.evdelix_uc_red_packet
    };//原始图片

    /**
     * Stays -1 until the first setImageLevel call, and setStatus reads -1 as nothing shown yet.
     */
    private int currentLevel = -1;
    private final String TAG = getClass().getName();
    private Point mScreenSize;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageLevel(int level) {
        Log.e(TAG, "setImageLevel: " + level);
        int filterLevel = imgLevelFilter(level);
        // Decoding is skipped when the filtered level is unchanged, so calls with 1 and then 13
        // decode only once.
        if (currentLevel != filterLevel) {
            currentLevel = filterLevel;
            bitmap = BitmapFactory.decodeResource(getResources(), evdelix_drawables[filterLevel]);
            // For a source image 100 px wide, the cropped bitmap is 50 px wide.
            if (filterLevel % 2 == 1) {//隐藏时的
                if (Orientation.isRight(filterLevel))//右移才显示左尾巴
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                else
                    bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
            }
            setImageBitmap(bitmap);
        }
    }

    /**
     * 限制图片范围
     */
    private int imgLevelFilter(int origin) {
        // Wraps the level into the 12 entries, then rounds 9 to 11 down to an even level, so red
        // packet levels never crop: 11 becomes 10, and 13 becomes 1.
        int re = origin % evdelix_drawables.length;
        if (re > 8) {//红包
            return re / 2 * 2;
        }
        return re;
    }


    public void updateViewLayoutToHide(int delay) {
        // Needs init first, and pushes the current params to the window before mParams.x is read.
        mWM.updateViewLayout(this, mParams);
        int dstX = 0;
        LogUtil.d(getClass().getSimpleName() + "updateViewLayoutToHide" + mParams.x);
        if (currentLevel < 8) {//8及以上为红包，不需要缩回
            // On a screen 1080 px wide, x 600 is right of 540, so level 5 becomes 5/4*4+2 = 6. A
            // level of -1 truncates to 0 on the left or 2 on the right.
            if (mParams.x > (mScreenSize.x / 2)) { // 大于屏幕一半 右移
                Log.e(TAG, "updateViewLayoutToHide: " + mParams.x);
                setImageLevel(currentLevel / 4 * 4 + 2);
                if (!Orientation.isHalf(currentLevel)) {//避免重复叠加
                    dstX = bitmap.getWidth(); //缩回
                    // Slides out by the full bitmap width. onAnimationEnd then runs because this
                    // view is added as the listener below.
                    translateAnimation = ObjectAnimator.ofFloat(this, "translationX", 0, dstX);
                    LogUtil.d("右移");
                }
            } else { //小于屏幕一般 左移
                setImageLevel(currentLevel / 4 * 4);
                if (!Orientation.isHalf(currentLevel)) {//避免重复叠加
                    dstX = -bitmap.getWidth(); //缩回
                    translateAnimation = ObjectAnimator.ofFloat(this, "translationX", 0, dstX);
                    LogUtil.d("左移");
                }
            }
            if (translateAnimation != null) {
                translateAnimation.addListener(this);
                translateAnimation.setStartDelay(delay);
                translateAnimation.setDuration(200);
                translateAnimation.start();
            }
        }

    }

    public boolean isHalf() {
        return Orientation.isHalf(currentLevel);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both branches do the same work: switch to the half image, then after 200 ms slide from
        // the current offset back to 0 over 100 ms.
        if ((currentLevel % 4) < 2) {//左移
            half();
            translateAnimation2 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
            translateAnimation2.setDuration(100);
            translateAnimation2.setStartDelay(200);
            translateAnimation2.start();
        } else {//右移
            //恢复
            half();
            Log.e(TAG, "onAnimationEnd: " + mParams.x);
            Log.e(TAG, "onAnimationEnd: " + mScreenSize.x);
            translateAnimation2 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
            translateAnimation2.setDuration(100);
            translateAnimation2.setStartDelay(200);
            translateAnimation2.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Log.e(TAG, "onAnimationCancel: " + animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public class Status {
        /**
         * Offsets added to the side and half bits of the level by setStatus.
         */
        public static final int
                _DEFAULT = 0,
                _RED_POINT = 4,
                _RED_PACKET = 8;
    }

    public static class Orientation {
        public static final int LEFT = 0;
        public static final int RIGHT = 2;

        public static boolean isRight(int level) {
            // Levels 2, 3, 6, 7, 10 and 11 count as right side.
            return level % 4 >= RIGHT;
        }

        public static boolean isHalf(int level) {
            return level % 2 == 1;
        }
    }


    public void half() {
        if (!Orientation.isHalf(currentLevel))
            setImageLevel(currentLevel + 1);
    }

    public void resumeFromHalf() {
        // Cancelling a started first slide also fires onAnimationEnd, which calls half and starts
        // the second slide. The second slide is cancelled afterwards, and the level reset below
        // undoes the half image.
        if (translateAnimation != null && translateAnimation.isStarted()) {
            translateAnimation.cancel();
        }
        if (translateAnimation2 != null && translateAnimation2.isStarted()) {
            translateAnimation2.cancel();
        }
        // Clears bit 0, so 7 becomes 6.
        if (Orientation.isHalf(currentLevel))
            setImageLevel(currentLevel / 2 * 2);
        setTranslationX(0);
    }

    public void init(WindowManager mWM, WindowManager.LayoutParams mParams, Point mDisplaySize) {
        // Must run before updateViewLayoutToHide or onAnimationEnd, because both read these three
        // fields.
        this.mWM = mWM;
        this.mParams = mParams;
        this.mScreenSize = mDisplaySize;
        setTag("sdk_user_open");
    }

    public void setStatus(int status) {
        // Before any image has been set, the status is ignored and level 0 is shown.
        if (currentLevel == -1) {
            setImageLevel(Status._DEFAULT);
            return;
        }
        // Keeps the side and half bits and adds the status. Level 3 with status 8 gives 11, which
        // the filter turns into 10; with status 4 it gives 7.
        setImageLevel(currentLevel % 4 + status);
    }
}
