/*
 * A single callback method through which a channel reports that the user logged out.
 */
package com.evdelix.union.dl_base.interfaces;

/**
 * 渠道侧账号动作的监听（如在渠道界面里退出登录）
 */
public interface IAccountActionListener {

    void onAccountLogout();
}
