/*
 * Bridges two broadcast actions to UnionSDK's app-lifecycle callbacks. register builds a filter
 * for the background and foreground actions and registers a new PluginBroadcast on the stored
 * Context, and onDestroy unregisters that receiver from the same Context. Call register before
 * onDestroy; a second register replaces the kept receiver, so only the latest one can be
 * unregistered.
 */
package com.evdelix.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.utils.LogUtil;

public class PluginBroadcastManager {

    private IntentFilter mIntent;
    private PluginBroadcast mPluginBroadcast;
    private Context mContext;

    public PluginBroadcastManager(Context context) {
        mContext = context;
    }

    public void register() {
        mIntent = new IntentFilter();
        mIntent.addAction("dl_sdk_send_msg_background");
        mIntent.addAction("dl_sdk_send_msg_foreground");

        mPluginBroadcast = new PluginBroadcast();
        mContext.registerReceiver(mPluginBroadcast, mIntent);
    }

    public void onDestroy() {
        mContext.unregisterReceiver(mPluginBroadcast);
    }

    public static class PluginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("PluginBroadcast:" + action);

            // Background maps to onApplicationBackground and foreground to onApplicationBecome;
            // any other action is ignored.
            if (TextUtils.equals(action, "dl_sdk_send_msg_background")) {
                UnionSDK.getInstance().onApplicationBackground();
            } else if (TextUtils.equals(action, "dl_sdk_send_msg_foreground")) {
                UnionSDK.getInstance().onApplicationBecome();
            }
        }
    }

}
