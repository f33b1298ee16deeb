package com.evdelix.core.common.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.XmlTools;

/**
 * Process-wide holder of SDK settings read from the app manifest's meta-data, with each value
 * cached after its first read. init must run first, because the meta-data readers call mContext
 * without checking it for null.
 */
public class SdkInfo {

    private static SdkInfo sInstance;

    public static final String SDK_VERSION = "10.139";

    private static final String UNION_APP_ID = "DL_APPID";
    private static final String UNION_ANALYSIS_ID = "DL_ANALYSIS_ID";
    private static final String UNION_DEBUG = "EVDELIX_DEBUG";
    private static final String UNION_APP_KEY = "DL_APPKEY";
    private static final String USE_MEDIA_SPLIT_PACKAGE = "USE_MEDIA_SPLIT_PACKAGE";

    private static final String EVDELIX_SDK_CACHE_VERSION_CODE = "evdelix_sdk_cache_version_code";
    private static final String OPEN_DEBUG_MODE = "dlhm_sdk_open_debug_mode";

    private String mUnionAppId;
    private String mAnalysisId;
    /**
     * Boxed so that null means "not read yet", as opposed to a read that returned false.
     */
    private Boolean mDebugEnable;
    private Context mContext;
    private String mPackageName;
    private DlGameInfo mRoleInfo;
    /**
     * Starts as "" rather than null, so getUnionChannel returns null only after
     * setUnionChannel(null).
     */
    private String mUnionChannel = "";
    private String mUnionAppKey;
    // 是否采用媒体分包
    private boolean mUseMediaSplitPackage = false;

    /**
     * Creates the single instance on the first call, with no locking.
     */
    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * 获取 SDK 版本号
     *
     * @return
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 获取 AppId
     *
     * @return
     */
    public String getAppId() {
        // A null result from a failed package lookup is not cached, so the next call reads again.
        // A missing key also gives null, which is not cached either.
        if (mUnionAppId == null) {
            mUnionAppId = getMetaData(UNION_APP_ID);
        }
        return mUnionAppId;
    }

    /**
     * 获取渠道名
     *
     * @return
     */
    public String getUnionChannel() {
        return mUnionChannel;
    }

    public void setUnionChannel(String channel) {
        this.mUnionChannel = channel;
    }

    /**
     * 获取分析 id
     *
     * @return
     */
    public String getUnionAnalysisId() {
        if (mAnalysisId == null) {
            mAnalysisId = getMetaData(UNION_ANALYSIS_ID);
        }
        return mAnalysisId;
    }

    /**
     * 获取包名
     *
     * @return
     */
    public String getPackageName(Context context) {
        // mContext takes priority over the argument. The argument is used only before init, and
        // its application context is then kept as mContext. If both are null, the result is null
        // and nothing is cached.
        if (mPackageName == null) {
            if (mContext != null) {
                mPackageName = mContext.getPackageName();
            } else {
                if (context != null) {
                    mContext = context.getApplicationContext();
                    mPackageName = context.getPackageName();
                }
            }
        }
        return mPackageName;
    }

    /**
     * 获取包名
     *
     * @return
     */
    public String getPackageName() {
        // Returns null if neither init nor an earlier call with a context has set the package
        // name.
        return getPackageName(null);
    }

    /**
     * 是否为调试模式
     *
     * @return
     */
    public boolean isDebugEnable() {
        // Reads the manifest flag once. Its value is independent of the preference written by
        // saveDebugMode.
        if (mDebugEnable == null) {
            mDebugEnable = getBooleanMetaData(UNION_DEBUG);
        }
        return mDebugEnable;
    }

    /**
     * 获取 App Key
     *
     * @return
     */
    public String getUnionAppKey() {
        if (mUnionAppKey == null) {
            mUnionAppKey = getMetaData(UNION_APP_KEY);
        }
        return mUnionAppKey;
    }

    /**
     * 获取配置读取配置，类型为 String
     *
     * @param key
     * @return
     */
    private String getStringMetaData(String key) {
        String value = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo =
                    mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (appInfo.metaData != null) {
            value = appInfo.metaData.getString(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * 获取配置读取配置，类型为 Integer
     *
     * @param key
     * @return
     */
    private Integer getIntegerMetaData(String key) {
        Integer value = -1;
        ApplicationInfo appInfo = null;
        try {
            appInfo =
                    mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (appInfo.metaData != null) {
            value = appInfo.metaData.getInt(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * 获取配置读取配置，类型为 Boolean
     *
     * @param key
     * @return
     */
    private Boolean getBooleanMetaData(String key) {
        // Returns false on a failed lookup, a missing key, absent meta-data or a non-boolean
        // value, because Bundle.getBoolean defaults to false.
        Boolean value = false;
        ApplicationInfo appInfo = null;
        try {
            appInfo =
                    mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (appInfo.metaData != null) {
            value = appInfo.metaData.getBoolean(key);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return value;
    }

    /**
     * 获取MetaData
     *
     * @param key
     * @return
     */
    private String getMetaData(String key) {
        // Converts any meta-data type to text. A numeric manifest value such as 10086 is stored as
        // an Integer and returned as "10086". A missing key returns null, and a failed lookup
        // returns null.
        String value = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo =
                    mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return value;
        }
        if (appInfo.metaData != null) {
            Object raw = appInfo.metaData.get(key);
            value = raw == null ? null : String.valueOf(raw);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }

        return value;
    }

    /**
     * sdk init
     *
     * @param context
     */
    public SdkInfo init(Context context) {
        // Returns null, and sets nothing, when getInstance has never run.
        if (sInstance != null) {
            // Keeps the application context rather than an Activity, because this object lives as
            // long as the process.
            mContext = context.getApplicationContext();
            // With split packaging on, a non-empty HumeSDK channel replaces mUnionChannel. An
            // empty channel keeps the earlier value. A channel set before init can therefore be
            // overwritten, while one set after init wins.
            mUseMediaSplitPackage = XmlTools.getBooleanMetaData(context, USE_MEDIA_SPLIT_PACKAGE);
            if (mUseMediaSplitPackage) {
                String channel = HumeSDK.getChannel(mContext);
                LogUtil.e("HumeSDK.getChannel: " + channel);
                if (!TextUtils.isEmpty(channel)) {
                    mUnionChannel = channel;
                }
            }
            return sInstance;
        }
        return null;
    }

    public DlGameInfo getRoleInfo() {
        return mRoleInfo;
    }

    /**
     * 设置角色信息
     *
     * @param mGameInfo
     */
    public void setRoleInfo(DlGameInfo mGameInfo) {
        this.mRoleInfo = mGameInfo;
    }

    /**
     * 获取本地宿主 sdk 版本
     *
     * @return
     */
    public String getHostSdkVersion() {
        return PreferenceUtil.getString(mContext, EVDELIX_SDK_CACHE_VERSION_CODE);
    }

    /**
     * 读取本地一键登录/一键注册-拉起运营商页面的配置
     *
     * @return 配置
     */
    public String readLocalOperatorsConfig() {
        // Returns "" unless write permission to external storage is granted. The file is
        // dlhm_sdk_operators.txt at the root of external storage.
        String config = "";
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            config = FileUtil.readSaveFileStr(Environment.getExternalStorageDirectory().getPath()+"/dlhm_sdk_operators.txt");
        }
        return config;
    }

    /**
     * Persisted in preferences, so the value survives restarts. Defaults depend on PreferenceUtil.
     */
    public boolean getOpenDebugMode() {
        return PreferenceUtil.getBoolean(mContext, OPEN_DEBUG_MODE);
    }

    public void saveDebugMode(boolean devMode) {
        PreferenceUtil.putBoolean(mContext, OPEN_DEBUG_MODE, devMode);
    }
}
