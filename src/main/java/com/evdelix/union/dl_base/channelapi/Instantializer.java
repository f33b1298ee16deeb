/*
 * Fixes the channel implementation to UnionSdkChannel and builds a new instance on every call.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.union.channel.UnionSdkChannel;

/**
 * ChannelInterface.loadChannelImp 经反射调用 instantialize() 取得渠道实现
 */
public class Instantializer {

    public static ChannelAPI instantialize() {
        return new UnionSdkChannel();
    }
}
