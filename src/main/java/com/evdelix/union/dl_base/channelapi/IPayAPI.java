/*
 * Declares the channel payment contract: a pay token getter and one buy call that takes order,
 * role, server and product details and reports through IDispatcherCb.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;

import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

/**
 * 渠道的支付接口
 */
public interface IPayAPI {

    String getPayToken();

    void buy(Activity activity, String orderSn, String roleUid, String roleName, String roleLevel,
             String serverId, String serverName, String productName, String productId, String payInfo,
             int productCount, int realPayMoney, String callbackUrl, String extraData, IDispatcherCb cb);
}
