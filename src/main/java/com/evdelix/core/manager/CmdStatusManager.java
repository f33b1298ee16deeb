/*
 * Keeps a boolean flag per command in preferences through PreferenceUtil, keyed by the command
 * string: resetCmdStatus stores true and setCmdStatusFalse stores false.
 */
package com.evdelix.core.manager;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.utils.PreferenceUtil;

public class CmdStatusManager {

    static CmdStatusManager manager;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static CmdStatusManager getInstance(){
        if (manager == null){
            manager = new CmdStatusManager();
        }
        return manager;
    }

    /**
     * 重置打开状态
     */
    public void resetCmdStatus(Activity activity, String cmd){
        PreferenceUtil.putBoolean(activity,cmd,true);
    }

    public void getCmdStatus(Context context,String cmd){
        PreferenceUtil.getBoolean(context,cmd,false);
    }

    public void setCmdStatusFalse(Context context,String cmd){
        PreferenceUtil.putBoolean(context,cmd,false);
    }
}
