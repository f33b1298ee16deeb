/*
 * Uploads stored analytics events in batches, triggered by system and app broadcasts. onCreate
 * registers a nested receiver through the proxy service for the battery, power and screen actions
 * and for the app's onExit, onPause, onResume and onStop actions. Each broadcast calls uploadData
 * when the CAN_ADD_EVENT_TO_DB preference is true. uploadData reads a batch from AnalysisEventDao,
 * sends it with AnalysisHttpHelper and marks it uploaded on success, and the isUploading flag
 * keeps one batch in flight at a time. onDestroy unregisters the receiver.
 */
package com.evdelix.darkhorse_ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evdelix.core.common.bean.AnalysisEventBean;
import com.evdelix.core.db.AnalysisEventDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.DLBaseExtendService;
import com.evdelix.core.server.observer.AnalysisHttpHelper;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.dynamicload.DLProxyService;

import java.util.List;

/**
 * 数据统计上传服务.
 */

public class AnalysisService extends DLBaseExtendService {
    private AnalysisReceiver mAnalysisReceiver;
    /**
     * Set before a request starts and cleared in both callbacks. It is volatile so that a reset
     * made on the callback's thread is seen by later broadcasts.
     */
    private volatile boolean isUploading = false;


    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.d("AnalysisService onCreate");
        super.onCreate();
        mAnalysisReceiver = new AnalysisReceiver();
        // The receiver registers on the proxy service and keeps a reference to this instance, so
        // broadcasts can reach uploadData.
        mAnalysisReceiver.registerReceiver(getProxyService(),this);
        isUploading = false;
    }


    @Override
    public void onDestroy() {
        LogUtil.d("AnalysisService onDestroy");
        // Nulling the field after unregistering means a repeated onDestroy does not unregister a
        // second time.
        if (mAnalysisReceiver != null) {
            mAnalysisReceiver.unRegisterReceiver();
            mAnalysisReceiver = null;
        }

        super.onDestroy();
    }

    private void uploadData(String action) {

        LogUtil.d("action ==> " + action);
        final AnalysisEventDao dao = AnalysisEventDao.getInstance(getProxyService());
        // The batch is read before the isUploading check, so a call made while an upload is
        // running still queries the database and then drops the result.
        final List<AnalysisEventBean> records = dao.get10Record();
        LogUtil.d("records:"+ ((records == null) ? "null" : String.valueOf(records.size())));
        // Only null stops here; an empty list is still sent.
        if (records == null) {
            return;
        }
        if (isUploading) {
            return;
        }
        isUploading = true;

        LogUtil.d("record = " + records.toString());

        AnalysisHttpHelper.reportAnalysisData(records, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                isUploading = false;
                // Records are marked only after the server accepts them; on failure they are left
                // unmarked.
                dao.markIsUploader(records);

            }

            @Override
            public void onFailure(String err) {
                isUploading = false;
            }
        });
    }


    public static class AnalysisReceiver extends BroadcastReceiver {
        private String action;
        private AnalysisService mAnalysisService;
        private DLProxyService mProxyService;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            LogUtil.d("action = " + action);

            // The exit action stops the proxy service but does not return, so the upload below
            // still runs for it.
            if(action.equals("com.evdelix.onExit")){
                mProxyService.stopSelf();
            }

            // The try block keeps an exception from the preference read or the upload from
            // escaping onReceive; the exception is only printed.
            try {
                if (PreferenceUtil.getBoolean(context, "CAN_ADD_EVENT_TO_DB")) {
                    mAnalysisService.uploadData(action);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        public void registerReceiver(Context context,AnalysisService service) {
            LogUtil.d("AnalysisReceiver startService");
            // The context must be a DLProxyService; it is kept for unregisterReceiver, which has
            // to run on the same instance.
            mProxyService = (DLProxyService) context;
            mAnalysisService = service;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);

            // Custom actions sent by the app, added alongside the system battery, power and screen
            // actions above.
            filter.addAction("com.evdelix.onExit");
            filter.addAction("com.evdelix.onPause");
            filter.addAction("com.evdelix.onResume");
            filter.addAction("com.evdelix.onStop");
            //注册广播
            mProxyService.registerReceiver(this, filter);
        }

        public void unRegisterReceiver() {
            LogUtil.d("AnalysisReceiver stopService");
            //取消注册
            mProxyService.unregisterReceiver(this);
        }

    }
}
