/*
 * Holds a single channel-side login flag, which stays false until setIsLogined changes it.
 */
package com.evdelix.union.dl_base.channelapi;

/**
 * 渠道侧的登录状态
 */
public class ChannelUserInfo {

    private boolean isLogined = false;

    public boolean isLogined() {
        return isLogined;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
}
