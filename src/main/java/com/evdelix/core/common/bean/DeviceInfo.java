package com.evdelix.core.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evdelix.core.utils.LogUtil;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 采集设备和应用信息,用于请求的公参(device / extra_data)
 */
public class DeviceInfo {

    private static DeviceInfo sInstance;

    private Context mContext;
    private String mIMEI;
    private String mAndroidId;
    private String mAppName;
    private String mVersionName;
    private int mVersionCode;
    private int mDeviceWidth;
    private int mDeviceHeight;

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * 读取应用信息和设备标识
     */
    public DeviceInfo init(Context context) {
        mContext = context.getApplicationContext();
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
            mVersionCode = packageInfo.versionCode;
            mAppName = String.valueOf(mContext.getApplicationInfo().loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // 需要READ_PHONE_STATE权限,没有权限时为空
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mIMEI = tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.d("get imei failed: " + e);
        }
        if (mIMEI == null) {
            mIMEI = "";
        }
        return this;
    }

    /**
     * 游戏Activity创建时读取屏幕尺寸
     */
    public void onCreate(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
    }

    public void onDestroy(Context context) {
        mContext = null;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getDeviceHeight() {
        return mDeviceHeight;
    }

    /**
     * 旧接口的extra_data:设备信息加应用信息
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extraData = getExtraData1();
        extraData.put("app_name", mAppName);
        extraData.put("app_version", mVersionName);
        extraData.put("app_version_code", mVersionCode);
        return extraData;
    }

    /**
     * 请求公参中的device
     */
    public HashMap<String, Object> getExtraData1() {
        HashMap<String, Object> device = new HashMap<>();
        device.put("imei", mIMEI);
        device.put("android_id", mAndroidId);
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("os", "android");
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("screen_width", mDeviceWidth);
        device.put("screen_height", mDeviceHeight);
        return device;
    }

    /**
     * 当前时区,如 GMT+08:00
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
