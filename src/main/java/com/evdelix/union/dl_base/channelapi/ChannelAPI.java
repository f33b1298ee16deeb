/*
 * Declares the channel entry point that hands out the user and pay APIs and receives init, exit,
 * application events and activity results, with init and exit reporting through IDispatcherCb.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

/**
 * 渠道实现的入口，由 Instantializer.instantialize() 给出；ChannelInterface 经它转发。
 * init 成功时回调 retCode 0
 */
public interface ChannelAPI {

    void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    IUserAPI getUserAPI();

    IPayAPI getPayAPI();

    void exit(Activity activity, IDispatcherCb cb);

    void onApplicationEvent(int event, Object... arguments);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
