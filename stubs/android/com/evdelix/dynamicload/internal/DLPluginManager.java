// Stand-in for the plugin-host framework (outside code): opens plugin screens inside
// DLProxyActivity and runs plugin services inside DLProxyService. The plugins are classes of the
// app itself, so no package has to be loaded and the package name is only passed along.
// Being the plugin host, it also hands the SDK the host's ISdkProtocol when it is first created.
package com.evdelix.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.evdelix.core.UnionSDK;
import com.evdelix.dynamicload.DLBasePluginActivity;
import com.evdelix.dynamicload.DLPlugin;
import com.evdelix.dynamicload.DLProxyActivity;
import com.evdelix.dynamicload.DLProxyService;
import com.evdelix.dynamicload.DLSingleTaskProxyActivity;
import com.evdelix.host.StandInSdkProtocol;

public class DLPluginManager {
    public static final int START_RESULT_SUCCESS = 0;

    private static DLPluginManager sInstance;

    private final Context mContext;

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
            UnionSDK.getInstance().registerSdkProtocol(new StandInSdkProtocol());
        }
        return sInstance;
    }

    public int startPluginActivity(Context context, DLIntent dlIntent) {
        return startPluginActivityForResult(context, dlIntent, -1);
    }

    /**
     * The caller's extras and flags stay; a plugin screen goes to the proxy, any other class is
     * started as it is. A plugin passed as the context is replaced by its proxy.
     */
    public int startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        if (context instanceof DLBasePluginActivity) {
            context = ((DLBasePluginActivity) context).getProxyActivity();
        }
        Class<?> pluginClass = dlIntent.getPluginClass();
        if (DLPlugin.class.isAssignableFrom(pluginClass)) {
            dlIntent.putExtra(DLIntent.EXTRA_CLASS, pluginClass.getName());
            dlIntent.putExtra(DLIntent.EXTRA_PACKAGE, dlIntent.getPluginPackage());
            dlIntent.setClass(context, dlIntent.mLuncherMode == DLIntent.LuncherMode.SINGLE_TASK
                    ? DLSingleTaskProxyActivity.class : DLProxyActivity.class);
        } else {
            dlIntent.setClass(context, pluginClass);
        }
        if (!(context instanceof Activity)) {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            context.startActivity(dlIntent);
        }
        return START_RESULT_SUCCESS;
    }

    public int startPluginService(Context context, DLIntent dlIntent) {
        mContext.startService(toProxyServiceIntent(dlIntent));
        return START_RESULT_SUCCESS;
    }

    /** Ends that plugin service only; the proxy stops once nothing else keeps it. */
    public int stopPluginService(Context context, DLIntent dlIntent) {
        mContext.startService(toProxyServiceIntent(dlIntent).putExtra(DLProxyService.EXTRA_STOP, true));
        return START_RESULT_SUCCESS;
    }

    /** A real bindService on the caller's context, so the caller can unbind the same connection. */
    public boolean bindPluginService(Context context, DLIntent dlIntent, ServiceConnection conn, int flags) {
        return context.bindService(toProxyServiceIntent(dlIntent), conn, flags);
    }

    private Intent toProxyServiceIntent(DLIntent dlIntent) {
        String className = dlIntent.getPluginClass().getName();
        dlIntent.putExtra(DLIntent.EXTRA_CLASS, className);
        dlIntent.putExtra(DLIntent.EXTRA_PACKAGE, dlIntent.getPluginPackage());
        // Bound services are told apart by the intent without its extras.
        dlIntent.setAction(className);
        dlIntent.setClass(mContext, DLProxyService.class);
        return dlIntent;
    }
}
