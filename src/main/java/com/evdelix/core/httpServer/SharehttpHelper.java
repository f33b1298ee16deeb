/*
 * Lazily creates one shared helper that posts two requests through the BHttpUtil singleton.
 * getShareInfo fetches share text and, when the reply's "ret" is 1, stores the "content" object's
 * "share_content" string in preferences under "share_info". getRedPointStatus sends the current
 * user's union and platform ids and hands the raw reply, or the IOException, to the caller's
 * callback.
 */
package com.evdelix.core.httpServer;

import android.content.Context;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;

import java.io.IOException;
import java.util.TreeMap;

import org.json.JSONObject;

public class SharehttpHelper {
    private static volatile SharehttpHelper mInstance = null;

    public static SharehttpHelper getInstance() {
        if (mInstance == null) {
            // Double-checked locking on the volatile field, with BHttpUtil's class as the lock, so
            // concurrent first calls create only one instance.
            synchronized (BHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharehttpHelper();
                }
            }
        }
        return mInstance;
    }

    public void getShareInfo(final Context context) {
        BHttpUtil.getInstance().post(Url.GET_SHARE_INFO,null, new BCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.e("getShareInfo 权限请求结果 response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric "ret" reads as 0, so nothing is stored.
                    if (jsonObject.optInt("ret") == 1) {
                        // Without a "content" object this is null and the next line throws; the
                        // catch below only prints it.
                        JSONObject contentObject = jsonObject.optJSONObject("content");
                        String shareContent = contentObject.optString("share_content");
                        PreferenceUtil.putString(context, "share_info", shareContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.e("权限请求结果 网络异常 ");
            }
        });
    }

    public void getRedPointStatus(final BCallback callback) {
        // The TreeMap keeps the parameters ordered by key; the user info must already be set, or
        // these lookups throw.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("union_user_id", UnionSDK.getInstance().getUserInfo().getUnion_user_id());
        params.put("plat_user_id", UnionSDK.getInstance().getUserInfo().getPlatform_user_id());
        BHttpUtil.getInstance().post(Url.GET_REDPOINT_STATUS,params, new BCallback() {
            @Override
            public void onResponse(String response) {
                // The reply is passed on unparsed.
                callback.onResponse(response);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.e("权限请求结果 网络异常 ");
                callback.onFailure(e);
            }
        });
    }
}
