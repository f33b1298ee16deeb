/*
 * Runs a time-limited log capture gated by a persisted boolean preference, and uploads the
 * captured file's path as an analysis event once capture finishes. openRecodeSwitch stores the
 * flag and starts; startRecodeWithSwitch starts only if the flag is already stored, so a later
 * call can restart capture while it remains set. The static isRecoding flag stops repeated starts
 * from registering another callback or timer until stopRecode clears it.
 */
package com.evdelix.core.manager;

import android.content.Context;
import android.os.Handler;

import com.evdelix.core.common.bean.AnalysisEventBean;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.dl.logcatcollector.IRecodeCallback;
import com.dl.logcatcollector.LogCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoderManager {
    public static final String DEBUG_RECODE_MODE_OPEN = "debug_recode_mode_open";

    private static boolean isRecoding = false;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * must have one.
     */
    private static Handler sHandler = new Handler();

    /**
     * 根据缓存开关，开启日志录制
     */
    public static void startRecodeWithSwitch(final Context context) {
        boolean recodeSwitch = PreferenceUtil.getBoolean(context, DEBUG_RECODE_MODE_OPEN, false);
        if (recodeSwitch) {
            startRecode(context);

        }
    }

    /**
     * 打开录制开关并开始录制
     */
    public static void openRecodeSwitch(final Context context) {
        PreferenceUtil.putBoolean(context, DEBUG_RECODE_MODE_OPEN, true);
        startRecode(context);
    }

    /**
     * 开始录制
     * <p>
     * 如果当前录制没有完成，禁止多次调用；两分钟后自动停止
     */
    private static void startRecode(final Context context) {
        // Guards against a second collector start, callback registration and two-minute timer
        // while one capture is active.
        if (!isRecoding) {
            isRecoding = true;
            LogCollector.shareInstance().startRecord(context);
            LogCollector.shareInstance().registerRecodeCallback(new IRecodeCallback() {
                @Override
                public void onRecodeFinish(String recodeFilePath) {
                    Map<String, Object> params = new HashMap();
                    List<AnalysisEventBean> analysisEventBeans = new ArrayList<>();
                    AnalysisEventBean bean = new AnalysisEventBean();
                    bean.setEvent(recodeFilePath);
                    // Converts milliseconds to whole seconds, e.g. 1700000000123 becomes
                    // 1700000000.
                    bean.setCreate_time(System.currentTimeMillis() / 1000);
                    analysisEventBeans.add(bean);
                    // The single event is wrapped in a list under the "click" key.
                    params.put("click", analysisEventBeans);
                    BHttpUtil.getInstance().post(Url.DATA_ANALYSIS_URL, params, true,
                            true, new BCallback() {
                                @Override
                                public void onResponse(String body) {
                                    LogUtil.d("onRecodeFinish success: " + body);
                                }

                                @Override
                                public void onFailure(IOException e) {
                                    LogUtil.d("onRecodeFinish fail: 网络异常");
                                }
                            });
                }
            });

            // Fires after 120000 ms; clearing the preference first keeps startRecodeWithSwitch
            // from restarting capture.
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.putBoolean(context, DEBUG_RECODE_MODE_OPEN, false);
                    stopRecode();
                }
            }, 2 * 60 * 1000);
        }
    }


    /**
     * 强制停止录制
     */
    public static void stopRecode() {
        // Leaves the stored preference unchanged, so startRecodeWithSwitch can still restart
        // capture afterwards.
        isRecoding = false;
        LogCollector.shareInstance().stop();
    }
}
