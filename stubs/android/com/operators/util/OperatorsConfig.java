// Stand-in for the carrier one-click login SDK (outside code): its config, built from the
// server's one-click config answer, e.g. {"ret":1,"content":{"onc_click_type":1}}.
// onc_click_type 1 (NetEase) or 2 (Ali) turns one-click login on; any other answer turns it off.
package com.operators.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorsConfig {
    /** Service behind one-click login: 1 NetEase, 2 Ali. */
    public int onc_click_type;

    /** Called by name from UnionSDK with the whole answer; sets OperatorsLoginUtil.operatorsConfig. */
    public static OperatorsConfig build(String content) {
        OperatorsConfig config = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.optJSONObject("content");
            int type = (json.optInt("ret") == 1 && data != null) ? data.optInt("onc_click_type") : 0;
            if (type == 1 || type == 2) {
                config = new OperatorsConfig();
                config.onc_click_type = type;
            }
        } catch (JSONException e) {
            Log.e("OperatorsConfig", "bad config: " + content);
        }
        OperatorsLoginUtil.operatorsConfig = config;
        return config;
    }
}
