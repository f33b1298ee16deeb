/*
 * Detects a shake gesture from accelerometer readings; enough strong shakes within a short window
 * send a "shake_to_debug_mode" event to observers, show a toast and switch recording on. share()
 * returns the single shared instance, and initManager must run first to store the context and
 * register for accelerometer events. setBackground unregisters the listener in the background and
 * registers it again on return. The trigger fires at most once per process, since the static
 * report flag is only ever set to true.
 */
package com.evdelix.core.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;

/**
 * 摇一摇进入调试模式，监听类
 */
public class ShakePhoneManager implements SensorEventListener {

    private static final int SHAKE_THRESHOLD = 2000;
    private static final int SHAKE_COUNT_TO_DEBUG = 6;
    private static final int ShAKE_TIME_TO_DEBUG = 3;//s

    private static boolean sHasReported = false;

    private SensorManager mSenSensorManager;
    private Sensor mSenAccelerometer;
    private float last_x;
    private float last_y;
    private float last_z;
    /**
     * The first event passes the 200 ms gate with a diffTime of the whole epoch in milliseconds,
     * so its speed is near zero and it never counts as a shake.
     */
    private long lastUpdate = 0;
    private Context mContext;
    private static ShakePhoneManager mShakePhoneManager; // 管理类
    private int mShakeCounts = 0;
    private int mFirstShakeTime = 0;
    private boolean mIsBackground = false;


    /**
     * 单例
     */
    public static synchronized ShakePhoneManager share() {
        if (mShakePhoneManager == null) {
            mShakePhoneManager = new ShakePhoneManager();
        }
        return mShakePhoneManager;
    }


    /**
     * 初始化管理器
     */
    public void initManager(Context context) {
        mContext = context;
        RecoderManager.startRecodeWithSwitch(context); //录制调试
        mSenSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSenAccelerometer = mSenSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSenSensorManager.registerListener(this, mSenAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * 监听摇动，达到次数后通知观察者并开启录制
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor mySensor = sensorEvent.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER && !mIsBackground) {

            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            long curTime = System.currentTimeMillis();
            // Events closer than 200 ms to the last accepted one are dropped without updating the
            // last readings, so each delta spans more than 200 ms.
            if ((curTime - lastUpdate) > 200) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;
                float deltaX = x - last_x;
                float deltaY = y - last_y;
                float deltaZ = z - last_z;
                //实时加速度
                float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000.0);

                // Speed is the change in acceleration per millisecond times 10000: a change of
                // magnitude 50 over 250 ms gives 2000, which is not above the threshold.
                if (speed > SHAKE_THRESHOLD) {
                    mShakeCounts++;
                    if (mShakeCounts == 1) {
                        mFirstShakeTime = (int) (System.currentTimeMillis() / 1000);
                    }
                    LogUtil.e("mFirstShakeTime: " + ((int) (System.currentTimeMillis() / 1000) - mFirstShakeTime) +
                            " mShakeCounts: " + mShakeCounts);
                    //超过摇动时间，则重置时间和摇动次数
                    if ((int) (System.currentTimeMillis() / 1000) - mFirstShakeTime > ShAKE_TIME_TO_DEBUG) {
                        // A shake that comes after the truncated second count has moved on by more
                        // than three clears the count without counting itself, so the next strong
                        // shake starts a new window.
                        mFirstShakeTime = 0;
                        mShakeCounts = 0;
                    } else {
                        // The sixth shake inside the window triggers; once the static flag is set,
                        // shakes still count but never trigger again.
                        if (mShakeCounts >= SHAKE_COUNT_TO_DEBUG && !sHasReported) {
                            mFirstShakeTime = 0;
                            mShakeCounts = 0;
                            ObserverManager.getInstance().notifyObservers(new EventMessage("shake_to_debug_mode", mContext));

                            UiUtil.showShortToast(mContext, "test");
                            RecoderManager.openRecodeSwitch(mContext); //录制
                            sHasReported = true;
                        }
                    }

                }
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Before initManager the sensor manager is null, so only the flag changes.
     */
    public void setBackground(boolean mIsBackground) {
        this.mIsBackground = mIsBackground;
        if (mSenSensorManager != null) {
            if (mIsBackground) {
                mSenSensorManager.unregisterListener(this);
            } else {
                mSenSensorManager.registerListener(this, mSenAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }
}
