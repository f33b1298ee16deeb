package com.evdelix.core.addiction;

import android.content.Context;

import com.evdelix.core.httpServer.AddictionManager;

/**
 * Decides which anti-addiction prompt to show for one kind of user. Passing callByLoginPage as
 * true allows a one-time start tip.
 */
public interface IAddictionUser {

    void showPreventPage(Context mContext, AddictionManager addictionManager, boolean callByLoginPage, int strategy);
}
