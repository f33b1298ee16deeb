/*
 * Keeps a device-wide virtual code and per-day registration and login records. It fetches the code
 * from the server and mirrors each value into up to three stores: app preferences, a hidden file
 * under /sdcard/Android/ and Settings.System. Writes always go to preferences, and to the file or
 * the system setting only when WRITE_EXTERNAL_STORAGE or WRITE_SETTINGS is granted. Reads try
 * preferences first, then fall back to the file and then the system setting. Register records are
 * a day string followed by a count, and login records are accounts joined by '=' that end with the
 * day, so both restart when TimeUtil.nowDay() changes. Captcha fetch and check are plain HTTP
 * calls, and a static flag records whether verification passed.
 */
package com.evdelix.core.server.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.evdelix.core.common.analysis.GdtUtils;
import com.evdelix.core.common.bean.CheatEntity;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.EncryptUtil;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PicCallback;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册登录
 * 虚拟码相关
 */
public class AccountVerifyManager {
    /**
     * LOGIN_KEY and REGISTER_KEY are used alone as preference keys. With the package name appended
     * they become the Settings.System keys, because system settings are one table for the whole
     * device.
     */
    public static final String LOGIN_KEY = "sdk_login_key_";
    public static final String REGISTER_KEY = "sdk_register_key_";
    /**
     * Preference keys for the int counts copied from the server reply in requestVirtualCode.
     */
    public static final String LOGIN_TIMES_KEY = "login_times";
    public static final String REGISTER_TIMES_KEY = "register_times";
    /**
     * Unlike the login and register keys, this one gets no package suffix in Settings.System, so
     * its system-setting entry is a single device-wide value.
     */
    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key_";
    private static final String TAG = AccountVerifyManager.class.getName();
    /**
     * 虚拟码本地保存路径
     */
    private static final String SAVE_VIRTUAL_CODE_FILE_NAME = "hmconfig";
    /**
     * A leading dot plus the md5 of the name gives a hidden file. No package name goes into it, so
     * the path is the same whichever app writes it.
     */
    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5(SAVE_VIRTUAL_CODE_FILE_NAME);

    /**
     * The login and register files hash the name together with the package name, so each package
     * gets its own file in this folder.
     */
    private static final String SAVE_LOGIN_FILE_NAME = "hmlogin";
    private static final String SAVE_LOGIN_SDCARD_PATH = "/sdcard/Android/";

    private static final String SAVE_REGISTER_FILE_NAME = "hmregister";
    private static final String SAVE_REGISTER_SDCARD_PATH = "/sdcard/Android/";


    /**
     * Kept only in memory: it is false until setVerifyPass is called and starts false again in a
     * new process.
     */
    private static boolean isPass = false;

    /**
     * 获取全局唯一的虚拟码
     */
    public static void requestVirtualCode(final Context context, final UnionCallBack<CheatEntity> callback){
        Map<String, Object> params = new HashMap();
        params.put("aaa", "aaa");

        BHttpUtil.getInstance().post("https://member.example/v2/oauth/virtualCode",
                params, new BCallback() {
                    @Override
                    public void onResponse(String body) {
                        LogUtil.d(TAG + " " + body);
                        // An empty or null body is reported with the same data-error text as
                        // unparsable JSON.
                        if (TextUtils.isEmpty(body)) {
                            callback.onFailure("数据异常");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int ret = jsonObject.optInt("ret");
                            String msg = jsonObject.optString("msg");
                            // Only ret 1 counts as success; any other value passes the server's
                            // msg to onFailure.
                            if (ret == 1) {
                                //返回必须的信息
                                JSONObject object =
                                        jsonObject.optJSONObject("content");
                                if (object != null) {
                                    CheatEntity bean = new CheatEntity();
                                    bean.virtualCode = object.optString("virtual_code");
                                    bean.registerTimes = object.optString("register_times");
                                    bean.loginTimes = object.optString("login_times");
                                    // onSuccess runs before the code is saved locally, so
                                    // getVirtualCode called inside the callback may not yet see
                                    // the new code.
                                    callback.onSuccess(bean);
                                    if (bean != null
                                            && !TextUtils.isEmpty(bean.virtualCode)) {
                                        //将虚拟码保存在本地
                                        saveVirtualCode(context, bean.virtualCode);
                                        // The counts arrive as strings and are parsed to ints
                                        // here. They are stored only when a non-empty virtual code
                                        // came back.
                                        PreferenceUtil.putInt(context, REGISTER_TIMES_KEY,
                                                Integer.parseInt(bean.registerTimes));
                                        PreferenceUtil.putInt(context, LOGIN_TIMES_KEY,
                                                Integer.parseInt(bean.loginTimes));
                                    }
                                }
                            } else {
                                callback.onFailure(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("数据异常");
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.d(TAG + " onFailure");
                        // Transport failures reach the caller as a fixed network-error message;
                        // the IOException itself is not passed on.
                        callback.onFailure("网络异常");
                    }
                });
    }


    /**
     * 将虚拟码保存到本地
     */
    public static void saveVirtualCode(final Context context, String virtualCode) {
        if (context != null) {
            try {
                // The system-setting write sits inside a catch, so a refused write is swallowed
                // and preferences and the file are still written.
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    Settings.System.putString(context.getContentResolver(), VIRTUAL_CODE_KEY, virtualCode);
                }
            } catch (Exception ignore) {
            }
            // Preferences are written on every call whatever the permissions, so they are the one
            // store that always gets the latest code.
            PreferenceUtil.putString(context, VIRTUAL_CODE_KEY, virtualCode);
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FileUtil.saveInfoInFile(SAVE_VIRTUAL_CODE_SDCARD_PATH, virtualCode);
            }
        }
    }

    /**
     * 设置是否通过审核
     */
    public static boolean isVerifyPass() {
        return isPass;
    }

    public static void setVerifyPass(boolean isPsss) {
        isPass = isPsss;
    }

    /**
     * 读取本地保存的虚拟码，依次查找偏好设置、SD 卡文件和系统设置
     */
    public static String getVirtualCode(Context context) {
        // Preferences take priority. A value found in the file or system setting is returned but
        // not copied back into preferences, so the fallback runs again on the next call.
        String str = PreferenceUtil.getString(context, VIRTUAL_CODE_KEY);
        if (TextUtils.isEmpty(str)) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                str = FileUtil.readSaveFileStr(SAVE_VIRTUAL_CODE_SDCARD_PATH);
                if (!TextUtils.isEmpty(str)) {
                    return str;
                }
            }
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    str = Settings.System.getString(context.getContentResolver(), VIRTUAL_CODE_KEY);
                    if (!TextUtils.isEmpty(str)) {
                        return str;
                    }
                }
            } catch (Exception ignore) {
            }
            // When no store has a code the result is the empty string, not null.
            str = "";
        }
        return str;
    }

    /**
     * 存储注册
     */
    public static void saveRegisterTimes(Context context, String account) {
        if (context != null) {
            //存储注册账号，便于统计
            GdtUtils.saveRegisterAccount(context, account);
            // Adds one to today's count. getCurrentRegisterTimes returns 0 when the saved day is
            // not today, so the first registration of a new day saves 1; if today's record ends in
            // 2, the new record ends in 3.
            int currentRegisterTimes = AccountVerifyManager.getCurrentRegisterTimes(context) + 1;
            // The record is the day string followed directly by the count with no separator;
            // getCurrentRegisterTimes splits it at character 10.
            String currentRegisterStr = TimeUtil.nowDay() + currentRegisterTimes;
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    // The Settings.System key carries the package suffix so each package keeps its
                    // own register record there.
                    Settings.System.putString(context.getContentResolver(), REGISTER_KEY + context.getPackageName(), currentRegisterStr);
                }
            } catch (Exception ignore) {
            }
            PreferenceUtil.putString(context, REGISTER_KEY, currentRegisterStr);
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FileUtil.saveInfoInFile(SAVE_REGISTER_SDCARD_PATH +
                        "." + EncryptUtil.md5(SAVE_REGISTER_FILE_NAME + context.getPackageName()), currentRegisterStr);
            }
        }
    }

    /**
     * 存储登录账号
     */
    public static void saveLoginAccount(Context context, String account) {
        if (context != null) {
            String loginStr = AccountVerifyManager.getLastLoginStr(context);
            StringBuilder sb = new StringBuilder();
            LogUtil.d("登录旧串 = " + loginStr);

            // Only accounts saved today come back, so an older list is dropped here. The set also
            // removes duplicates, so logging in again with a known account adds nothing new.
            Set<String> lastLoginAcount = AccountVerifyManager.getLastLoginAcount(context);
            lastLoginAcount.add(account);
            // Builds acc1=acc2=... followed by the day. For accounts a and b that is a=b= plus the
            // day string. HashSet order is unspecified, so the account order can change between
            // saves.
            for (String str : lastLoginAcount) {
                sb.append(str + "=");
            }
            sb.append(TimeUtil.nowDay());
            LogUtil.d("登录本次保存 = " + sb.toString());
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    Settings.System.putString(context.getContentResolver(),
                            LOGIN_KEY + context.getPackageName(), sb.toString());
                }
            } catch (Exception ignore) {
            }
            PreferenceUtil.putString(context, LOGIN_KEY, sb.toString());
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FileUtil.saveInfoInFile(SAVE_LOGIN_SDCARD_PATH + "." + EncryptUtil.md5(SAVE_LOGIN_FILE_NAME + context.getPackageName()), sb.toString());
            }
        }
    }

    /**
     * 请求图片验证码
     * <p>
     * 参数 captcha_key：验证码凭证
     */
    public static void requestVerifyCode(String captcha_key, final UnionCallBack<Bitmap> unionCallBack) {
        Map<String, Object> params = new HashMap();
        params.put("captcha_key", captcha_key);

        BHttpUtil.getInstance().postForImage("https://member.example/v2/oauth/createCaptcha", params,
                new PicCallback() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        // Only a non-null body reaches onSuccess. An empty array passes a null
                        // Bitmap, as does a decode that fails.
                        if (bytes != null) {
                            Bitmap bitmap = null;
                            if (bytes.length != 0) {
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            }
                            LogUtil.d(bitmap +"");
                            unionCallBack.onSuccess(bitmap);

                        }
                        LogUtil.d("onResponse " + bytes);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.d("onFailure " + e.toString());
                        unionCallBack.onFailure("网络异常");
                    }
                });
    }

    /**
     * 校验图片验证码
     */
    public static void verifyPicCode(String verifyCode, String captcha_key, final UnionCallBack<String> unionCallBack) {
        Map<String, Object> params = new HashMap();
        params.put("captcha_key", captcha_key);
        params.put("captcha_code", verifyCode);

        BHttpUtil.getInstance().post("https://member.example/v2/oauth/verifyCaptcha", params,
                new BCallback() {
                    @Override
                    public void onResponse(String body) {
                        // The raw response text goes to onSuccess unparsed, so the caller has to
                        // read the server's verdict from it.
                        unionCallBack.onSuccess(body);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        unionCallBack.onFailure("网络异常");
                    }
                });
    }

    /**
     * 获取上次的注册字符串
     * <p>
     * 获取注册旧字符串
     */
    public static String getLastRegisterStr(Context context) {
        String oldRegisterStr = PreferenceUtil.getString(context, REGISTER_KEY);
        if (TextUtils.isEmpty(oldRegisterStr)) {
            // Falls back to this package's hidden register file when preferences hold nothing.
            oldRegisterStr = FileUtil.readSaveFileStr(SAVE_REGISTER_SDCARD_PATH +
                    "." + EncryptUtil.md5(SAVE_REGISTER_FILE_NAME + context.getPackageName()));
        }

        // The package-suffixed system setting is tried last, and only when WRITE_SETTINGS is
        // granted.
        if (oldRegisterStr.isEmpty()) {
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("register setting");
                    oldRegisterStr = Settings.System.getString(context.getContentResolver(), REGISTER_KEY + context.getPackageName());
                }
            } catch (Exception ignore) {
            }
        }
        // The result can be empty, or null when the system setting has no entry, so callers test
        // it with TextUtils.isEmpty.
        return oldRegisterStr;
    }

    /**
     * 获取上次的登录字符串
     */
    public static String getLastLoginStr(Context context) {
        String oldLoginStr = PreferenceUtil.getString(context, LOGIN_KEY);
        if (TextUtils.isEmpty(oldLoginStr)) {
            // Same fallback order as the register record, reading this package's hidden login
            // file.
            oldLoginStr = FileUtil.readSaveFileStr(SAVE_LOGIN_SDCARD_PATH +
                    "." + EncryptUtil.md5(SAVE_LOGIN_FILE_NAME + context.getPackageName()));
        }
        if (oldLoginStr.isEmpty()) {
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("register setting");
                    oldLoginStr = Settings.System.getString(context.getContentResolver(), LOGIN_KEY + context.getPackageName());
                }
            } catch (Exception ignore) {
            }
        }

        return oldLoginStr;
    }


    /**
     * 获取上次登录的账号
     */
    public static Set<String> getLastLoginAcount(Context context) {
        Set<String> lastLoginAcount = new HashSet<>();

        String loginStr = AccountVerifyManager.getLastLoginStr(context);

        if (!TextUtils.isEmpty(loginStr)) {

            //取出上次保存的时间戳
            String lastloginSaveTime = "";
            if (!TextUtils.isEmpty(loginStr)) {
                // The text after the last '=' is the save day; for a=b= plus a day string it is
                // that day string.
                lastloginSaveTime = loginStr.substring(loginStr.lastIndexOf("=") + 1);
            }
            LogUtil.d("登录旧串 = " + loginStr + "上次保存的时间戳 = " + lastloginSaveTime);

            //如果保存的是当天的内容，就取出账号，如果不是就重置
            if (!TextUtils.isEmpty(loginStr) && TimeUtil.nowDay().equals(lastloginSaveTime)) {
                String[] split = loginStr.split("=");
                // Every token but the last is an account name; the last token is the day.
                for (int i = 0; i < split.length - 1; i++) { // 最后是时间戳
                    lastLoginAcount.add(split[i]);
                }
            }
        }

        return lastLoginAcount;
    }

    /**
     * 获取当前注册次数
     * 日期变化后重置次数
     */
    public static int getCurrentRegisterTimes(Context context) {
        String oldRegisterStr = AccountVerifyManager.getLastRegisterStr(context);
        LogUtil.d("注册旧串 = " + oldRegisterStr);
        String lastRegisterSaveTime = "";
        if (!TextUtils.isEmpty(oldRegisterStr)) {
            // The first 10 characters are read as the saved day, and everything after them is the
            // count.
            lastRegisterSaveTime = oldRegisterStr.substring(0, 10);
        }
        LogUtil.d("上次 注册 时间 = " + lastRegisterSaveTime);

        int registerTimes = 0;

        if (!TextUtils.isEmpty(lastRegisterSaveTime)) {
            if (lastRegisterSaveTime.equals(TimeUtil.nowDay())) {    //保存的还是当天的数据
                // A record from an earlier day leaves the count at 0, which is how the daily reset
                // works.
                registerTimes = Integer.parseInt(oldRegisterStr.substring(10));
            }
        }

        return registerTimes;
    }
}
