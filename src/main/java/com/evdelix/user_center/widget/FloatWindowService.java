/*
 * Shows a draggable floating button over the host activity's window that opens the user center,
 * snaps to the nearer screen edge and slides half out of view after a delay. Bound clients drive
 * it through the binder, whose show and notice calls are queued as handler messages. Touch,
 * animation, sensor and network callbacks then share the position params and the integer state
 * fields, which setFloatWindowImg adds up into one image level. Dragging the button onto a
 * centered target removes it, and shaking the phone brings it back once the second login has
 * succeeded. A timed notice showing hours played can also appear, and red-point polling on an
 * interval set by the server updates the icon.
 */
package com.evdelix.user_center.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.constants.UnionCode;
import com.evdelix.core.configs.SdkSwitchManager;
import com.evdelix.core.httpServer.SharehttpHelper;
import com.evdelix.core.server.DLBaseService;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.darkhorse_ui.activity.EvdelixRealNameActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service itself is the touch and click listener of the button, the listener of every slide
 * animation and the accelerometer listener.
 */
public class FloatWindowService extends DLBaseService implements View.OnTouchListener, View.OnClickListener, Animator.AnimatorListener, SensorEventListener {
    private Activity activity;
    private Point mDisplaySize;
    private WindowManager mWM;
    /**
     * Positions the button window in screen pixels from the top-left corner (gravity START|TOP).
     * An x of 0 means snapped left, and any other x is treated as the right side by the hide slide
     * and by setFloatWindowImg.
     */
    private WindowManager.LayoutParams mParams;
    private ViewGroup mView;
    private ViewGroup mTripView;
    private ViewGroup mAddictionView;
    private ImageButton floatWindowImgBtn;
    private ObjectAnimator rotationAnimation;
    /**
     * Holds the last raw finger position; each move reads its delta from here and then resets it,
     * so deltas are per step.
     */
    private int startX;
    private int startY;
    private TextView tripTv;
    private int tripWidth;
    private int tripHeight;
    private WindowManager.LayoutParams mTripParams;
    private WindowManager.LayoutParams mAddictionParams;
    private final Object redPointToken = new Object();
    private boolean isRedPacketGame = false;
    private ObjectAnimator translateAnimation = null;
    private ObjectAnimator translateAnimationShow = null;
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetShow;
    private boolean isDownShowNot = true;//手指触碰是否展示隐藏的控件
    private static final int SHOW_NOT = 0;//不展示其余的点
    private static final int SHOW_RIGHT = 1;//展示右边的点
    private static final int SHOW_RED_POINT = 16;//展示小红点
    private static final int SHOW_TOTAL_FLOAT_WINDOW = 256;//展示整个悬浮窗
    private static final int SHOW_RED_PACKET = 4096;

    /**
     * Holds SHOW_NOT (0) or SHOW_RED_POINT (16), values chosen so they add to the other flags into
     * one image level.
     */
    private int isShowRedPoint = 0;//是否展示小红点
    /**
     * Holds SHOW_TOTAL_FLOAT_WINDOW (256) while the button is fully out and SHOW_NOT (0) once slid
     * half off the edge; onAnimationStart flips it between the two.
     */
    private int isShowTotalFloatWindow;//是否展示全部悬浮窗
    /**
     * True while mView is attached to the window manager, so showFloatWindow adds it only once.
     */
    private boolean isAdded = false;
    private boolean isUserHide = false;//是否用户主动隐藏
    private boolean isUserShow = false;//是否用户主动展示

    /**
     * Accelerometer readings from the last sampled event, used by onSensorChanged to measure
     * change.
     */
    private float last_x;
    private float last_y;
    private float last_z;
    private Sensor senAccelerometer;
    private SensorManager senSensorManager;

    private UnionUserInfo userInfo;
    private TextView mTvAddictionTime;
    private Button btToAddication;
    /**
     * Runs the auto-dismiss of the play-time notice and the red-point poll; hideFloatWindow and
     * onDestroy clear everything posted on it.
     */
    private Handler handler = new Handler();
    /**
     * Set once a red-point response has arrived, so requestRedPoint skips the network until the
     * poll runnable clears it.
     */
    private boolean isRequestRed;
    /**
     * A non-empty subfolder here, named after the package, makes requestRedPoint show the red
     * point without a request.
     */
    private String downloadFilePath = Environment.getExternalStorageDirectory().toString() + "/evdelix_download/FILETEMP/";
    private static final int ALPHE_FLOAT_DELAY_TIME = 1200;
    /**
     * True while a dragging finger is inside the close target; ACTION_UP reads it to decide
     * whether to remove the button.
     */
    private boolean isShouldRemove = false;
    /**
     * Set when a touch on the collapsed button only reveals it; the matching ACTION_UP then
     * returns true, so the view never sees the up and no click fires.
     */
    private boolean isIntercept;

    @Override
    public void onCreate() {
        super.onCreate();
        senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered for the service's whole life, not only while the button shows, so a shake can
        // restore a hidden button; onDestroy unregisters it.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Needs activity to be set first. The token from the activity's decor view ties the button
     * window to that activity's window.
     */
    private void initView() {
        // 取得系统窗口服务Service
        mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mDisplaySize = new Point();
        // getSize needs API 13; older releases read width and height separately.
        if (Build.VERSION.SDK_INT >= 13) {
            mWM.getDefaultDisplay().getSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so touches outside the button and key input still
        // reach the activity.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        // An application-level window type, so it relies on the activity token set just below
        // rather than being a system overlay.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.token = activity.getWindow().getDecorView()
                .getWindowToken();
        mParams.gravity = Gravity.START | Gravity.TOP;
        // 设置悬浮框的初始位置
        mParams.x = 0;
        // Starts at the left edge, halfway down the screen.
        mParams.y = mDisplaySize.y / 2;
        // 取得悬浮窗控件
        mView = (ViewGroup) View.inflate(getProxyService(), R.layout.evdelix_uc_server_float_window, null);
    }

    /**
     * Must run after initView because it looks up views in mView. The receiver is registered here,
     * once per onBind.
     */
    private void initVariable() {
        floatWindowImgBtn = (ImageButton) mView.findViewById(R.id.evdelix_imgBtn_float_window);
        floatWindowImgBtn.setImageDrawable(SdkSwitchManager.getSdkSwitchInstance().getFloatWindowDrawable(floatWindowImgBtn.getContext()));
        floatWindowImgBtn.setTag("sdk_user_open");
        //注册广播接收者
        registerReceiver();
    }

    private void initListener() {
        floatWindowImgBtn.setOnTouchListener(this);
        floatWindowImgBtn.setOnClickListener(this);
    }

    /**
     * The views are built only when the SDK context is an Activity, since each window needs that
     * activity's token. A new binder is returned either way.
     */
    public IBinder onBind(Intent intent) {
        LogUtil.d("FloatWindowService onBind");
        Context context = UnionSDK.getInstance().getContext();
        if (context != null && (context instanceof Activity)) {
            activity = (Activity) context;
            initView();
            initVariable();
            initListener();
        } else {
            LogUtil.e("FloatWindowService Activity is null:" + context);
        }
        return new FloatWindowBinder();
    }

    /**
     * Inflates and centers the close target once, then adds it on every call. For example, on a
     * 1080x1920 display a 400x200 target lands at x 340, y 860.
     */
    public void createTrip() {
        if (mTripParams == null || mTripView == null) {
            mTripView = (ViewGroup) View.inflate(getProxyService(), R.layout.evdelix_windows_trip, null);
            mTripParams = new WindowManager.LayoutParams();
            mTripParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTripParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mTripParams.format = PixelFormat.TRANSLUCENT;
            mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mTripParams.token = activity.getWindow().getDecorView()
                    .getWindowToken();
            mTripParams.gravity = Gravity.START | Gravity.TOP;
            tripTv = (TextView) mTripView.findViewById(R.id.tv_trip);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the wrap-content size before the view is
            // attached, so the target can be centered.
            mTripView.measure(w, h);

            tripWidth = mTripView.getMeasuredWidth();
            mTripView.measure(w, h);
            tripHeight = mTripView.getMeasuredHeight();
            LogUtil.e("ll_sendHeight = " + tripWidth);

            mTripParams.x = mDisplaySize.x / 2 - tripWidth / 2;
            mTripParams.y = mDisplaySize.y / 2 - tripHeight / 2;
        }
        // Callers check tripIsAdded first, as onTouch does, because adding an already attached
        // view fails.
        mWM.addView(mTripView, mTripParams);
        tripIsAdded = true;
    }

    /**
     * Removing a view that is not attached only logs, so ACTION_UP and ACTION_CANCEL can both call
     * this.
     */
    public void cancelTrip() {
        if (mTripView != null) {
            try {
                tripIsAdded = false;
                mWM.removeViewImmediate(mTripView);
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
    }

    boolean tripIsAdded = false;

    /**
     * Compares the raw finger position with the close target's window position, both in screen
     * pixels from the top-left. Example: a target at 340,860 sized 400x200 contains 500,900 but
     * not 340,900.
     */
    private boolean isPointInCircle(int x, int y) {
        LogUtil.d("x = " + x + "mTripParams.x = " + mTripParams.x + " tripWidth = " + tripWidth + " tripHeight = " + tripHeight);
        return (x > mTripParams.x &&
                y > mTripParams.y &&
                x < mTripParams.x + tripWidth &&
                y < mTripParams.y + tripHeight);
    }

    /**
     * Message 101 shows the button, and 102 shows the play-time notice with the type in arg1 and
     * the hours in arg2, as FloatWindowBinder sends them. Binder calls thus run on this handler's
     * looper rather than on the caller's thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                showFloatWindow();
            }
            if (msg.what == 102) {
                int type = msg.arg1;
                int time = msg.arg2;
                createAddictionTrip(time, type);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any slide in or out that is running stops at the start of each touch event, so the
        // button stays under the finger.
        if (isDownShowNot) {
            if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            if (animatorSetShow != null && animatorSetShow.isStarted()) {
                animatorSetShow.cancel();
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("ACTION_DOWN");
                LogUtil.d("isShowTotalFloatWindow　＝　" + isShowTotalFloatWindow);
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                isIntercept = false;
                // A down on the half-hidden button only slides it back in and queues the 3000 ms
                // hide. isIntercept then makes the matching up swallow the click.
                if (isShowTotalFloatWindow == SHOW_NOT) {//当前是小箭头
                    isDownShowNot = false;
                    LogUtil.d("展示整个~~~~");
                    setFloatWindowImg();
                    updateViewLayoutToHide(3000);
                    updateViewLayoutToShow();
                    isIntercept = true;
                }
                isDownShowNot = true;
                floatWindowImgBtn.setClickable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("move+++++");
                int this_x = (int) event.getRawX();
                int this_y = (int) event.getRawY();
                int this_xx = this_x - startX;
                int this_yy = this_y - startY;
                LogUtil.d("ViewConfiguration.get(this).getScaledTouchSlop() = " + ViewConfiguration.get(getProxyService()).getScaledTouchSlop());
                // Compares the squared step with four times the touch slop. With a slop of 8, a 6
                // px step (36 > 32) counts as a drag and disables the click until the next down.
                if (this_xx * this_xx + this_yy * this_yy > ViewConfiguration.get(getProxyService()).getScaledTouchSlop() * 4) {
                    LogUtil.d("禁止点击事件");
                    floatWindowImgBtn.setClickable(false);
                    isIntercept = false;
                }
                LogUtil.d("拖动");
                // A negative coordinate is reset to 0 instead of moving, and the two checks below
                // clamp to the far edges. On a 1080-wide display a 120-wide button stops at x 960.
                mParams.x = (mParams.x < 0 ? 0 : mParams.x + this_xx);
                mParams.y = (mParams.y < 0 ? 0 : mParams.y + this_yy);
                if (mParams.x > mDisplaySize.x - floatWindowImgBtn.getWidth()) {
                    mParams.x = mDisplaySize.x - floatWindowImgBtn.getWidth();
                }
                //防止拖到屏幕下方不可见
                if (mParams.y > mDisplaySize.y - floatWindowImgBtn.getHeight()) {
                    mParams.y = mDisplaySize.y - floatWindowImgBtn.getHeight();
                }
                mWM.updateViewLayout(mView, mParams);
                // Now holds the finger position, used both for the next delta and for the
                // close-target test below.
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                LogUtil.e("start x = " + startX + "startY = " + startY);
                // The close target appears on the first move of a drag and stays until the finger
                // lifts or the gesture is cancelled.
                if (!tripIsAdded) {
                    createTrip();
                }
                // This is a rectangle test on the close-target bounds, with strict edges.
                // tripWidth, tripHeight and mTripParams belong to the close target only.
                if (isPointInCircle(startX, startY)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tripTv.getLayoutParams();
                    tripTv.setText("松开关闭悬浮窗\r\n摇动手机可显示悬浮窗");
                    tripTv.setTextColor(Color.RED);
                    tripTv.setLayoutParams(params);
                    isShouldRemove = true;
                } else {
                    tripTv.setText("拖到此处关闭悬浮窗\r\n摇动手机可显示悬浮窗");
                    tripTv.setTextColor(Color.WHITE);
                    isShouldRemove = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tripIsAdded) {
                    LogUtil.d("关闭提示");
                    cancelTrip();
                }
                isDownShowNot = true;
                if (isIntercept) {
                    return true;
                } else {
                    // Dropping on the target removes the button, tells observers the user closed
                    // it and sets isUserHide. While isUserShow stays false, that flag keeps
                    // showFloatWindow from re-adding the button until a shake clears it.
                    if (isShouldRemove) {
                        hideFloatWindow();
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_use_close_float_windows", getProxyService()));
                        isUserHide = true;
                        return false;
                    }

                    // Snaps to an edge by the release point. On a 1080-wide display a release at x
                    // 600 goes right, to x 1080 minus the measured button width.
                    if (event.getRawX() < mDisplaySize.x / 2) {// 靠左吸附
                        LogUtil.d("图标icon吸附在左边");
                        mParams.x = 0;
                        //设置图片
                        setFloatWindowImg();
                        updateViewLayoutToHide(3000);
                    } else {// 靠右吸附
                        LogUtil.d("图标icon吸附在右边");
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth();
                        //同上
                        setFloatWindowImg();
                        updateViewLayoutToHide(3000);

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tripIsAdded) {
                    LogUtil.d("关闭提示");
                    cancelTrip();
                }
                break;
        }
        // Returning false lets the button's own handling, and so the click, run unless the gesture
        // was a drag.
        return false;
    }

    @Override
    public void onDestroy() {
        LogUtil.d("FloatWindowService onDestroy");
        super.onDestroy();
        unRegisterReceiver();
        senSensorManager.unregisterListener(this);
        handler.removeCallbacksAndMessages(null);
        isAdded = false;
    }

    /**
     * Returns the button to its resting place at once (duration 0) and keeps it disabled until the
     * animation end re-enables it. The start of this slide flips isShowTotalFloatWindow from 0
     * back to 256, and the next hide is queued afterwards.
     */
    public void updateViewLayoutToShow() {
        LogUtil.d("updateViewLayoutToShow");
        LogUtil.d("updateViewLayoutToShow");
        floatWindowImgBtn.setAlpha(1.0f);
        floatWindowImgBtn.setEnabled(false);
        mWM.updateViewLayout(mView, mParams);
        translateAnimationShow = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", floatWindowImgBtn.getTranslationX(), 0);
        animatorSetShow = new AnimatorSet();
        animatorSetShow.setTarget(floatWindowImgBtn);
        animatorSetShow.playTogether(translateAnimationShow);
        animatorSetShow.setDuration(0);
        animatorSetShow.setStartDelay(1);
        animatorSetShow.start();

        translateAnimationShow.addListener(this);
        updateViewLayoutToHide(3000);
    }

    /**
     * Pushes the current params first. After 20 ms it builds a 200 ms slide by half the measured
     * button width toward the snapped edge, started after time ms; a 120 px button at x 0 reaches
     * translationX -60 about 3000 ms later.
     */
    public void updateViewLayoutToHide(final int time) {
        LogUtil.d("updateViewLayoutToHide");
        LogUtil.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);
        mWM.updateViewLayout(mView, mParams);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mParams.x == 0) {
                    LogUtil.d("floatWindowImgBtn.getWidth()>>>>>>>>>>>>>>" + floatWindowImgBtn.getMeasuredWidth());
                    // Integer halving drops an odd pixel, so a 121 px button moves 60. The width
                    // comes from the measure done in showFloatWindow.
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0, -floatWindowImgBtn.getMeasuredWidth() / 2);
                    LogUtil.d("左移");
                } else {
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0, floatWindowImgBtn.getMeasuredWidth() / 2);
                    LogUtil.d("右移");

                }
                // A hide set already running is cancelled before a new one is built. In the
                // red-packet state no slide starts at all.
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }
                if (!isRedPacketGame) {
                    animatorSet = new AnimatorSet();
                    animatorSet.setTarget(floatWindowImgBtn);
                    animatorSet.playTogether(translateAnimation);
                    animatorSet.setDuration(200);
                    animatorSet.setStartDelay(time);
                    animatorSet.start();
                    // Each new animator gets this service as its listener, so its start flips
                    // isShowTotalFloatWindow and its end may dim the button.
                    translateAnimation.addListener(FloatWindowService.this);
                }
            }
        }, 20);

    }

    /**
     * Removes any visible notice first, so the same view is never added twice. It then fills in
     * the hours, adds the notice centered the same way as the close target, and removes it after
     * 3000 ms.
     */
    public void createAddictionTrip(int time, int type) {
        cancelAddictionTrip();
        // The notice has its own params, built once together with mAddictionView.
        if (mAddictionParams == null || mAddictionView == null) {
            mAddictionView = (ViewGroup) View.inflate(getProxyService(), R.layout.darkhorse_1_hour_time, null);
            mAddictionParams = new WindowManager.LayoutParams();
            mAddictionParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAddictionParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAddictionParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mAddictionParams.format = PixelFormat.TRANSLUCENT;
            mAddictionParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mAddictionParams.token = activity.getWindow().getDecorView()
                    .getWindowToken();
            mAddictionParams.gravity = Gravity.START | Gravity.TOP;

            btToAddication = (Button) mAddictionView.findViewById(R.id.darkhorse_bt_to_addiction);
            mTvAddictionTime = (TextView) mAddictionView.findViewById(R.id.darkhorse_tv_time);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mAddictionView.measure(w, h);

            int addictionWidth = mAddictionView.getMeasuredWidth();
            mAddictionView.measure(w, h);
            int addictionHeight = mAddictionView.getMeasuredHeight();
            LogUtil.e("ll_sendHeight = " + addictionWidth);


            mAddictionParams.x = mDisplaySize.x / 2 - addictionWidth / 2;
            mAddictionParams.y = mDisplaySize.y / 2 - addictionHeight / 2;
        }
        mTvAddictionTime.setText("当前已游戏：" + time + "小时");
        // Type 0 shows the play time only. Any other type shows the button that opens
        // the real-name page (EvdelixRealNameActivity).
        if (type == 0) {
            btToAddication.setVisibility(View.GONE);
        } else {
            btToAddication.setVisibility(View.VISIBLE);
            // The click lands in onClick, which tells this button apart from the float button by
            // id.
            btToAddication.setOnClickListener(this);
        }
        mWM.addView(mAddictionView, mAddictionParams);
        // Posted on handler, so hideFloatWindow and onDestroy cancel it along with the red-point
        // poll.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    cancelAddictionTrip();
                } catch (Exception e) {
                }
            }
        }, 3000);
    }

    /**
     * Removing a view that is not attached is caught and logged, which makes the call before each
     * add harmless.
     */
    public void cancelAddictionTrip() {
        if (mAddictionView != null) {
            try {
                mWM.removeViewImmediate(mAddictionView);
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
    }

    /**
     * From API 25 the answer comes from the overlay permission setting; older releases always get
     * true.
     */
    private boolean canShowWindow71() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return Settings.canDrawOverlays(getProxyService());
        }
        return true;
    }

    /**
     * Both views that use this listener are told apart by id, and UiUtil.onClick runs for either
     * one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == floatWindowImgBtn.getId()) {
            showUserCenterDialogWithUI();
            UmengAnalysisManager.newInstance().onEvent(activity, "click_float_window", null);
            //设置图片
            setFloatWindowImg();
        }else if(id == btToAddication.getId()){
            // Opens the real-name page as a plugin activity started from the host activity,
            // without the authType extra that invokeRealName adds.
            DLPluginManager.getInstance(activity).startPluginActivity(activity, new DLIntent(UnionSDK.getPluginPackageName(), EvdelixRealNameActivity.class));
        }
        UiUtil.onClick(getProxyService(), v);
    }

    /**
     * Detaches the button, resets the drop flag and cancels every task on handler, including the
     * red-point poll and any pending notice dismissal. The stored role info is cleared when the
     * second login has not succeeded.
     */
    public void hideFloatWindow() {
        isShouldRemove = false;
        LogUtil.d("hideFloatWindow");
        if (mView != null) {
            try {
                isAdded = false;
                mWM.removeViewImmediate(mView);
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
        if (!UnionSDK.getInstance().ismSecondLoginSuc()) {
            //清除单机信息
            PreferenceUtil.putString(activity, "dl_roleInfo", "");
        }
        //移除小红点轮询等延时任务
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Writes the app id and channel into userInfo, then passes it with the JSON of the device
     * extras and the role info to the SDK protocol. updateUser must have run before this, and
     * nothing happens when no protocol is set.
     */
    private void showUserCenterDialogWithUI() {
        if (UnionSDK.getInstance().getSdkProtocol() != null) {
            userInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
            userInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
            UnionSDK.getInstance().getSdkProtocol().showUsercenter(activity, userInfo, GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo()), "");
        }
    }

    /**
     * 展示用户中心
     */
    private void showUserCenterDialog(Context context) {
        if (UnionSDK.getInstance().getSdkProtocol() != null) {
            userInfo.setUnion_app_id(SdkInfo.getInstance().getAppId());
            userInfo.setUnion_channel(SdkInfo.getInstance().getUnionChannel());
            UnionSDK.getInstance().getSdkProtocol().showUsercenter(activity, userInfo, GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo()), "");
        }
    }

    /**
     * Every slide start, in or out, flips the state: 256 - 256 gives 0 (hidden) and 256 - 0 gives
     * 256 (shown). In the red-packet state, a running hide set is cancelled here.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        LogUtil.d("onAnimationStart");
        LogUtil.d("开始动画偏移值getTranslationX>>>>>>>>>>>>>>>>>>" + floatWindowImgBtn.getTranslationX());
        floatWindowImgBtn.setEnabled(true);
        LogUtil.d("开始动画是否展示全部悬浮窗 isShowTotalFloatWindow = " + isShowTotalFloatWindow);
        isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW - isShowTotalFloatWindow;
        floatWindowImgBtn.setEnabled(false);
        if (animatorSet != null && animatorSet.isStarted() && isRedPacketGame) {
            LogUtil.d("红包图标，不隐藏");
            animatorSet.cancel();
        }
    }

    /**
     * The button dims to half alpha only when it is collapsed with no red point and no red packet.
     * Each end also refreshes the red point, which may send a request, and the image level.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtil.d("onAnimationEnd");
        LogUtil.d("结束动画偏移值onAnimationEnd isShowTotalFloatWindow = " + isShowTotalFloatWindow);
        if (isShowTotalFloatWindow == SHOW_NOT && isShowRedPoint == SHOW_NOT && !isRedPacketGame) {
            floatWindowImgBtn.setAlpha(0.5f);//设置透明度
        }
        requestRedPoint();//请求半透明红点
        //设置图片,同上
        setFloatWindowImg();
        floatWindowImgBtn.setEnabled(true);
        LogUtil.d("结束动画偏移值getTranslationX>>>>>>>>>>>>>>>>>>" + floatWindowImgBtn.getTranslationX());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtil.d("取消动画onAnimationCancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        LogUtil.d("onAnimationRepeat");
    }

    /**
     * Samples at most every 100 ms. The speed is the change in the summed axes per ms times 10000,
     * so a change of 25 over 100 ms gives 2500, above 2000. On the first event lastUpdate is 0,
     * which makes diffTime huge and the speed near zero.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor mySensor = sensorEvent.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[SensorManager.DATA_X];
            float y = sensorEvent.values[SensorManager.DATA_Y];
            float z = sensorEvent.values[SensorManager.DATA_Z];

            long curTime = System.currentTimeMillis();
            if ((curTime - lastUpdate) > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
                if (speed > SHAKE_THRESHOLD) {
                    UmengAnalysisManager.newInstance().onEvent(activity, "shake_a_shake");
                    // Every shake records an event, but only a button the user dragged away is
                    // restored, to the left middle, and only after the second login has succeeded.
                    if (isUserHide && UnionSDK.getInstance().ismSecondLoginSuc()) {
                        isUserHide = false;
                        mParams.x = 0;
                        mParams.y = mDisplaySize.y / 2;
                        showFloatWindow();
                    }
                }
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    /**
     * Threshold for the scaled speed from onSensorChanged; lastUpdate is the time in ms of the
     * last sampled event.
     */
    private static final int SHAKE_THRESHOLD = 2000;
    private long lastUpdate = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 展示悬浮窗
     */
    public void showFloatWindow() {
        //自动登录过才显示悬浮窗口
        boolean innerLogin = PreferenceUtil.getBoolean(activity, "is_login");

        LogUtil.d("innerLogin:" + innerLogin + ",mSecondLoginSuc:" + UnionSDK.getInstance().ismSecondLoginSuc());
        // Both the stored is_login flag and the SDK's second-login state must be true. After that,
        // a button the user dragged away stays hidden unless isUserShow is set.
        if (innerLogin && UnionSDK.getInstance().ismSecondLoginSuc()) {
            LogUtil.d(" isUserHide = " + isUserHide);
            if (!isUserHide || isUserShow) {
                try {
                    LogUtil.w("showFloatWindow");
                    // Clears any leftover slide, rotation and dimming so the button starts fully
                    // visible at its params.
                    floatWindowImgBtn.setTranslationX(0);
                    floatWindowImgBtn.setRotation(0);
                    floatWindowImgBtn.setAlpha(1);
                    LogUtil.w("showFloatWindow-------------------------------------");
                    if (!isAdded) {
                        isAdded = true;
                        mWM.addView(mView, mParams);
                    }
                    // Measuring here gives getMeasuredWidth a value before layout, which the hide
                    // slide and the right-edge snap use.
                    floatWindowImgBtn.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Marks the button as fully out, refreshes the red point and the image, then
                    // queues the 3000 ms hide.
                    isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW;
                    requestRedPoint();
                    //设置图片
                    setFloatWindowImg();
                    updateViewLayoutToHide(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The flag is reset when the add fails, so the next call tries to add again.
                    isAdded = false;
                }
            }
        }
    }

    /**
     * The level is the sum of the state flags. The left side uses isShowRedPoint +
     * isShowTotalFloatWindow and the right side adds 1, the value of SHOW_RIGHT, so a fully shown
     * right button with a red point gets 16 + 256 + 1 = 273. The red-packet state overrides this
     * with 4096.
     */
    public void setFloatWindowImg() {
        if (isRedPacketGame) {
            floatWindowImgBtn.setImageLevel(SHOW_RED_PACKET);
        } else if (mParams.x == 0) {
            floatWindowImgBtn.setImageLevel(isShowRedPoint + isShowTotalFloatWindow);
            LogUtil.d("isShowRedPoint            >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowRedPoint);
            LogUtil.d("isShowTotalFloatWindow    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowTotalFloatWindow);
            LogUtil.d("left                      >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        } else {
            floatWindowImgBtn.setImageLevel(isShowRedPoint + isShowTotalFloatWindow + 1);
            LogUtil.d("isShowRedPoint            >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowRedPoint);
            LogUtil.d("isShowTotalFloatWindow    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowTotalFloatWindow);
            LogUtil.d("right                     >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
    }

    private FloatWindowReceiver floatWindowReceiver;

    /**
     * Listens for the user-center action name that UnionCode builds for this package.
     */
    private void registerReceiver() {
        floatWindowReceiver = new FloatWindowReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UnionCode.IntentParam.getUserCenterTarget(getProxyService()));
        getProxyService().registerReceiver(floatWindowReceiver, intentFilter);
        LogUtil.d("registerReceiver ACITON_USER_CENTER_TARGET");
    }

    private void unRegisterReceiver() {
        if (floatWindowReceiver != null) {
            getProxyService().unregisterReceiver(floatWindowReceiver);
        }
    }

    public void updateUser(UnionUserInfo unionUserInfo) {
        userInfo = unionUserInfo;
    }

    /**
     * The target_tab extra is only logged; every broadcast opens the same user center.
     */
    public class FloatWindowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("FloatWindowReceiver onReceive = " + intent.getStringExtra("target_tab"));
            showUserCenterDialogWithUI();
        }
    }

    /**
     * 请求半透明小红点
     */
    private void requestRedPoint() {
        // Downloaded files under this path plus the package name turn the red point on and skip
        // the network. Otherwise the flag is reset to 0 and the server is asked, unless a response
        // has already come in.
        List<String> files = FileUtil.getFilesAllName(downloadFilePath + SdkInfo.getInstance().getPackageName());
        if(files!=null && files.size()>=1){
            isShowRedPoint = SHOW_RED_POINT;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFloatWindowImg();
                }
            });
        }else{
            isShowRedPoint = 0;
        }

        if (isRequestRed || isShowRedPoint == SHOW_RED_POINT) return;
        SharehttpHelper.getInstance().getRedPointStatus(new BCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    // content turns the red point on or off, red_packet switches to the red-packet
                    // icon and stops hide slides, and space_time sets the poll. The opt getters
                    // give false or 0 for absent fields, and a body that is not JSON is only
                    // logged.
                    JSONObject object = new JSONObject(content);
                    boolean isRed = object.optBoolean("content");
                    int space_time = object.optInt("space_time");
                    boolean red_packet = object.optBoolean("red_packet");

                    isRedPacketGame = red_packet;
                    isRequestRed = true;
                    isShowRedPoint = isRed ? SHOW_RED_POINT : SHOW_NOT;
                    //设置图片,同上
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFloatWindowImg();
                        }
                    });
                    // space_time is in seconds, so 30 gives a 30000 ms poll. Only the earlier
                    // poll is cleared, so the auto-dismiss posted by createAddictionTrip stays.
                    if (space_time > 0) {
                        LogUtil.d("小红点：开启轮询：" + space_time);
                        handler.removeCallbacksAndMessages(redPointToken);
                        handler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag lets the re-run reach the network again.
                                isRequestRed = false;
                                requestRedPoint();
                            }
                        }, redPointToken, SystemClock.uptimeMillis() + space_time * 1000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves isRequestRed unchanged, so a later call can try again when
            // no response has been received yet.
            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * The methods are package-private. show and createAddictionTrip are queued on mHandler, and
     * the rest run on the caller's thread.
     */
    public class FloatWindowBinder extends Binder {
        void show() {
            Message message = new Message();
            message.what = 101;
            mHandler.sendMessage(message);
        }

        /**
         * Packs the type into arg1 and the hours into arg2, matching what message 102 reads.
         */
        void createAddictionTrip(int time, int type) {
            Message message = new Message();
            message.what = 102;
            message.arg1 = type;
            message.arg2 = time;
            mHandler.sendMessage(message);
        }

        void hide() {
            hideFloatWindow();
        }

        void setUserInfo(UnionUserInfo unionUserInfo) {
            updateUser(unionUserInfo);
        }

        void resetTrainLoop(int second) {
        }

        void realShowFloat(Context context) {
            showUserCenterDialog(context);
        }

        /**
         * Passes authType as an extra to the real-name plugin activity started from the bound
         * activity.
         */
        void invokeRealName(int authType) {
            DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixRealNameActivity.class);
            dlIntent.putExtra("authType", authType);
            DLPluginManager.getInstance(activity).startPluginActivity(activity, dlIntent);
        }

        void showRedPoint() {
            isShowRedPoint = SHOW_RED_POINT;
            // Before the float button is built only the flag is kept; setFloatWindowImg reads it
            // when the button is shown.
            if (floatWindowImgBtn != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFloatWindowImg();
                    }
                });
            }
        }
    }
}
