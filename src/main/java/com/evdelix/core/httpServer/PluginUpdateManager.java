/*
 * Asks a server for a replacement plugin, saves its checksum and version in preferences, and
 * downloads it into the app cache directory as evdelix/evdelix_update_plugin.apk.
 * requestPluginUpdate drives the flow. requestUpdate posts the sdk type and parses the reply into
 * a PluginInfo. The success handler saves that info, checks any cached file against the expected
 * MD5, and only then calls downloadNewPlugin. After a download that passes the MD5 check, or when
 * no MD5 was given, a combined version string is stored under a second preference key. Failures
 * are only logged or passed to the callback, and nothing is retried.
 */
package com.evdelix.core.httpServer;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.common.bean.PluginInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.DownloadUtils;
import com.evdelix.core.utils.FileUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateManager {
    private static final int YSDK_TYPE = 2;

    /**
     * A fixed file name means each download overwrites the same cached plugin file instead of
     * keeping several versions.
     */
    private static final String UPDATE_PLUGIN_NAME = "evdelix_update_plugin.apk";
    private static final String UPDATE_PLUGIN_END_DIR_PATH = "evdelix";
    /**
     * 缓存最新插件信息（fileMd5、sdk_version）的偏好键
     */
    private static final String EVDELIX_SDK_PLUGIN_UPDATE_CONFIG = "evdelix_sdk_plugin_update_config";

    /**
     * 下载成功后保存 "旧版本&新版本" 的偏好键
     */
    private static final String EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW = "evdelix_sdk_plugin_version_old_and_new";

    private static final String SDK_HOST_VERSION = "1";

    /**
     * Sent as sdk_type, the only field in the update request body.
     */
    private static final int SDK_TYPE = 1;

    /**
     * 主动请求更新
     */
    public static void requestUpdate(final UnionCallBack<PluginInfo> callBack) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("sdk_type", SDK_TYPE);
        BHttpUtil.getInstance().post("https://authorize.example/v1/game/sdkReplacePlan", parms, new BCallback() {
            @Override
            public void onFailure(IOException e) {
                callBack.onFailure("网络异常");
            }

            @Override
            public void onResponse(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonBean = new JSONObject(json);
                        // optInt yields 0 when ret is missing or not numeric, so a reply without
                        // ret counts as a failure; only ret == 1 goes on.
                        final int isSuccess = jsonBean.optInt("ret");
                        final String msg = jsonBean.optString("msg");
                        if (isSuccess != 1) {
                            callBack.onFailure(TextUtils.isEmpty(msg) ? "网络异常" : msg);
                            return;
                        }
                        // A reply with ret == 1 but no content object still fails, reporting the
                        // server msg if there is one.
                        final JSONObject element = jsonBean.optJSONObject("content");
                        if (element != null) {
                            PluginInfo info = new PluginInfo();
                            // optString turns missing fields into empty strings rather than null,
                            // so the later empty checks on url and fileMd5 also cover absent
                            // fields.
                            info.url = element.optString("url");
                            info.fileMd5 = element.optString("file_md5");
                            info.sdk_version = element.optString("sdk_version");
                            callBack.onSuccess(info);
                        } else {
                            callBack.onFailure(TextUtils.isEmpty(msg) ? "解析异常" : msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onFailure("数据异常");
                    }
                } else {
                    callBack.onFailure("数据异常");
                }
            }
        });

    }

    /**
     * 请求最新的插件更新
     *
     * @param context
     */
    public static void requestPluginUpdate(final Context context) {
        PluginUpdateManager.requestUpdate(new UnionCallBack<PluginInfo>() {
            @Override
            public void onSuccess(PluginInfo pluginInfo) {


                //给SharedPreference 缓存数据
                saveCachePluginFile(context, pluginInfo);
                //更新Plugin
                LogUtil.d("requestPluginUpdate has new plugin:" + pluginInfo.url);


                //判断之前有没有缓存 evdelix/evdelix_update_plugin.apk

                String evdelixFileDir = context.getCacheDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH;

                // This path must match saveDir plus UPDATE_PLUGIN_NAME in downloadNewPlugin, so
                // the check looks at the same file a download writes.
                File cacheFile = new File(evdelixFileDir + File.separator + UPDATE_PLUGIN_NAME);
                if (cacheFile.exists()) {
                    LogUtil.d("插件已经存在");
                    try {
                        String md5 = FileUtil.getMd5ByFile(cacheFile);
                        // With no expected MD5 the existing file is neither kept as valid nor
                        // deleted here; control falls through to a fresh download that overwrites
                        // it.
                        if (!TextUtils.isEmpty(pluginInfo.fileMd5)) {
                            // A matching hash skips the download entirely, while a differing hash
                            // deletes the old file and then downloads again.
                            if (pluginInfo.fileMd5.equalsIgnoreCase(md5)) {//不更新
                                LogUtil.d("插件已经存在 并且md5 一模一样");
                                return;
                            } else {
                                LogUtil.d("插件已经存在 但是md5 不一样");
                                FileUtil.delete(cacheFile);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when there is no cached file, no expected MD5, an MD5 mismatch, or a
                // hashing error.
                downloadNewPlugin(context, pluginInfo.url, pluginInfo.sdk_version, pluginInfo.fileMd5);
            }

            @Override
            public void onFailure(String reason) {
                LogUtil.d("requestPluginUpdate onFailure");
            }
        });
    }

    private static void saveCachePluginFile(Context context, PluginInfo pluginInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileMd5", pluginInfo.fileMd5);
            jsonObject.put("sdk_version", pluginInfo.sdk_version);


            PreferenceUtil.putString(context, EVDELIX_SDK_PLUGIN_UPDATE_CONFIG, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载对应的url
     * ${cacheDir}/evdelix/evdelix_update_plugin.apk
     */
    private static void downloadNewPlugin(final Context context, String url, final String sdkVersion) {
        downloadNewPlugin(context, url, sdkVersion, null);
    }

    private static void downloadNewPlugin(final Context context, String url, final String sdkVersion, final String fileMd5) {
        LogUtil.d("start downloadNewPlugin");
        // The only URL checks are non-empty and a leading "http", which also admits https;
        // anything else is logged and dropped.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            final String saveDir = context.getCacheDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH;

            DownloadUtils.getInstance().download(url, saveDir, UPDATE_PLUGIN_NAME, new DownloadUtils.DownloadListener() {
                @Override
                public void onSuccess() {
                    // The file is verified only when an expected MD5 was supplied; with an empty
                    // one it is accepted unchecked.
                    if (!TextUtils.isEmpty(fileMd5)) {
                        File pluginFile = new File(saveDir, UPDATE_PLUGIN_NAME);
                        // md5 stays null if hashing throws, and equalsIgnoreCase(null) returns
                        // false, so the file is then deleted as a mismatch.
                        String md5 = null;
                        try {
                            md5 = FileUtil.getMd5ByFile(pluginFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (!fileMd5.equalsIgnoreCase(md5)) {
                            FileUtil.delete(pluginFile);
                            LogUtil.d("downloadNewPlugin md5 不一致");
                            return;
                        }
                    }
                    // The stored value is the fixed prefix, an ampersand and the new version, so
                    // sdkVersion "2.0" gives "9.724&2.0". It is written only after the file passes
                    // the check.
                    PreferenceUtil.putString(context, EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW, "9.724&" + sdkVersion);
                    LogUtil.d("downloadNewPlugin onSuccess");

                }

                @Override
                public void onFail() {
                    LogUtil.d("downloadNewPlugin onFail");

                }
            });
        } else {
            LogUtil.d("url不合法");
        }
    }

}
