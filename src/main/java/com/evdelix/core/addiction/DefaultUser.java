package com.evdelix.core.addiction;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.action.UiAction;
import com.evdelix.core.httpServer.AddictionManager;

/**
 * Each flag lets its prompt show at most once for the life of this instance. Nothing resets them.
 */
public class DefaultUser implements IAddictionUser {
    private boolean showShowStartTips = false;
    private boolean showShowTimeout = false;
    private boolean hasShowTimeoutTips = false;


    @Override
    public void showPreventPage(Context mContext, AddictionManager addictionManager, boolean callByLoginPage, int strategy) {
        if (addictionManager.canPlayTime > 0) {
            // Enters the reminder window once remaining time is within remind_time. For example,
            // canPlayTime 3600, remind_time 300 and onlineTime 3300 give 3600 >= 3600.
            if (addictionManager.onlineTime + addictionManager.remind_time >= addictionManager.canPlayTime) {
                if (!hasShowTimeoutTips) {

                    // The flag below is set even when nothing is shown, so a remindNotify that
                    // arrives later never appears.
                    if (addictionManager.remind_time != 0 && !TextUtils.isEmpty(addictionManager.remindNotify)) {
                        UiAction uiAction = new UiAction();
                        uiAction.invokePreventUI(mContext, addictionManager.canPlayTime, addictionManager.user_anti_type, true, 1, addictionManager.remindNotify, strategy);
                    }
                    hasShowTimeoutTips = true;
                }
            } else {
                //启动提示
                if (callByLoginPage && !showShowStartTips) {
                    UiAction uiAction = new UiAction();
                    // Shown only when called from the login page and outside the reminder window.
                    // Unlike MinorUser, it has no sure button.
                    uiAction.invokePreventUI(mContext, addictionManager.canPlayTime, addictionManager.user_anti_type, false, 1, addictionManager.antiMsg, strategy);
                    showShowStartTips = true;
                }
            }

        } else {
            //可玩时长不大于0 提示
            if (!showShowTimeout) {
                UiAction uiAction = new UiAction();
                // Reached when canPlayTime is zero or negative, and shown once.
                uiAction.invokePreventUI(mContext, addictionManager.canPlayTime, addictionManager.user_anti_type, false, 1, addictionManager.wallowMsg, strategy);
                showShowTimeout = true;
            }
        }

    }
}
