package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * 渠道接口的结果回调，retCode 表示结果，data 为附带数据（可为 null）
 */
public interface IDispatcherCb {

    void onFinished(int retCode, JSONObject data);
}
