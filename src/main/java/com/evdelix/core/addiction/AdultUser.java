package com.evdelix.core.addiction;

import android.content.Context;

import com.evdelix.core.httpServer.AddictionManager;

/**
 * Never shows any prevent page, whatever state the manager holds.
 */
public class AdultUser implements IAddictionUser {
    @Override
    public void showPreventPage(Context mContext, AddictionManager addictionManager, boolean callByLoginPage, int strategy) {
        //非防沉迷用户 永远都不弹

    }
}
