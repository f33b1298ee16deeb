// Stand-in for the plugin-host framework (outside code): the Service that runs the SDK's plugin
// services (core.server.DLBaseService). One plugin per class: created on its first start or
// bind, attached to this service, then onCreate; destroyed when it is stopped or this service ends.
package com.evdelix.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evdelix.core.server.DLBaseService;
import com.evdelix.dynamicload.internal.DLIntent;

import java.util.HashMap;
import java.util.Map;

public class DLProxyService extends Service {
    private static final String TAG = "DLProxyService";
    /** Set by DLPluginManager.stopPluginService. */
    public static final String EXTRA_STOP = "dl.extra.stop";

    private final Map<String, DLBaseService> mPluginServices = new HashMap<>();

    private DLBaseService getPluginService(Intent intent) {
        String className = intent.getStringExtra(DLIntent.EXTRA_CLASS);
        DLBaseService pluginService = mPluginServices.get(className);
        if (pluginService == null) {
            try {
                pluginService = (DLBaseService) getClassLoader().loadClass(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin service " + className, e);
                return null;
            }
            pluginService.attach(this);
            mPluginServices.put(className, pluginService);
            pluginService.onCreate();
        }
        return pluginService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra(EXTRA_STOP, false)) {
            DLBaseService pluginService = mPluginServices.remove(intent.getStringExtra(DLIntent.EXTRA_CLASS));
            if (pluginService != null) {
                pluginService.onDestroy();
            }
            // A bound plugin (the float window) keeps this service alive until it is unbound.
            stopSelf();
        } else {
            getPluginService(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DLBaseService pluginService = getPluginService(intent);
        return pluginService == null ? null : pluginService.onBind(intent);
    }

    @Override
    public void onDestroy() {
        for (DLBaseService pluginService : mPluginServices.values()) {
            pluginService.onDestroy();
        }
        mPluginServices.clear();
        super.onDestroy();
    }
}
