package com.evdelix.core.addiction;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.action.UiAction;
import com.evdelix.core.httpServer.AddictionManager;

/**
 * Same branching as DefaultUser, but every prompt has the sure button, and the start tip uses
 * firstLoginWallowNotify. The flags are public, so outside code can read or reset them.
 */
public class MinorUser implements IAddictionUser {
    public boolean hasShowTimeoutTips = false; //已显示剩余时长提醒
    public boolean showShowTimeout = false;   //已显示可玩时长用尽提示
    public boolean showShowStartTips = false;//应用启动显示防沉迷提示

    @Override
    public void showPreventPage(Context mContext, AddictionManager addictionManager, boolean callByLoginPage, int strategy) {
        //防沉迷
        if (addictionManager.canPlayTime > 0) {
            // For example, canPlayTime 3600 with remind_time 300 enters the reminder once
            // onlineTime reaches 3300.
            if (addictionManager.onlineTime + addictionManager.remind_time >= addictionManager.canPlayTime) {
                //剩余时长进入提醒范围，只提醒一次
                if (!hasShowTimeoutTips) {

                    if (addictionManager.remind_time != 0 && !TextUtils.isEmpty(addictionManager.remindNotify)) {
                        UiAction uiAction = new UiAction();
                        uiAction.invokePreventUI(mContext, addictionManager.canPlayTime, addictionManager.user_anti_type, true, 1, addictionManager.remindNotify, strategy);
                    }
                    // Set even when no reminder was shown, so the reminder is never retried.
                    hasShowTimeoutTips = true;
                }
            } else {
                //启动提示
                if (callByLoginPage && !showShowStartTips) {
                    UiAction uiAction = new UiAction();
                    uiAction.invokePreventUI(mContext, addictionManager.canPlayTime, addictionManager.user_anti_type, true, 1, addictionManager.firstLoginWallowNotify, strategy);
                    showShowStartTips = true;
                }
            }

        } else {
            //可玩时长不大于0 提示
            if (!showShowTimeout) {
                UiAction uiAction = new UiAction();
                // Shown once when canPlayTime is zero or negative, with wallowMsg as the text.
                uiAction.invokePreventUI(mContext, addictionManager.canPlayTime, addictionManager.user_anti_type, true, 1, addictionManager.wallowMsg, strategy);
                showShowTimeout = true;
            }
        }

    }
}
