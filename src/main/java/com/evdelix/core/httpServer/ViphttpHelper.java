/*
 * Wraps two VIP endpoints in a lazily created singleton. Each method posts the caller's parameter
 * map through BHttpUtil and turns the JSON reply into one UnionCallBack result: the content object
 * on ret 1, the server's msg on any other ret, and fixed text on parse or network errors. The two
 * methods share this parsing and differ only in URL, post overload and failure strings.
 */
package com.evdelix.core.httpServer;

import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.BCallback;
import com.evdelix.core.utils.BHttpUtil;
import com.evdelix.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViphttpHelper {
    private static volatile ViphttpHelper mInstance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * check stops a thread that waited on the BHttpUtil.class monitor from building a second one,
     * and volatile makes the finished object visible to other threads.
     */
    public static ViphttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (BHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new ViphttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts with the same two true flags as the order requests. On ret 1 the content object goes
     * to onSuccess.
     */
    public void checkVip(Map<String,Object> paramsTree ,final UnionCallBack unionCallBack){
        BHttpUtil.getInstance().post(Url.CHECK_VIP,paramsTree,true, true, new BCallback() {

            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.d(response);
                    JSONObject bodyJson = new JSONObject(response);
                    // A missing ret or msg throws and ends in the catch below.
                    int code = bodyJson.getInt("ret");//获取返回状态码
                    // Any other value, for example 0 or -1, goes to the else branch and reports
                    // the server's msg text.
                    if (code == 1) {//请求成功

                        // getJSONObject throws if content is missing or not an object, so a ret 1
                        // reply without content ends as a parse failure rather than onSuccess with
                        // null.
                        JSONObject contentObject = bodyJson.getJSONObject("content");
                        LogUtil.d("checkIndulge success");
                        unionCallBack.onSuccess(contentObject);
                    } else {
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("checkVip 数据解释错误～");
                    // The caller gets this fixed string, not the exception's message.
                    unionCallBack.onFailure("checkVip 数据解释错误～");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // The exception's details reach only the log; the callback gets fixed text.
                LogUtil.w(e.toString());
                LogUtil.d("checkVip 网络错误～");
                unionCallBack.onFailure("checkVip 网络错误～");
            }

        });
    }

    public void getVipInfo(Map<String,Object> paramsTree ,final UnionCallBack unionCallBack){
        // Uses the five-argument post overload with all three flags false. The parsing is the same
        // as in checkVip.
        BHttpUtil.getInstance().post(Url.GET_VIP_INFO,paramsTree,false,false,false, new BCallback() {

            @Override
            public void onResponse(String response) {
                try {
                    LogUtil.d(response);
                    JSONObject bodyJson = new JSONObject(response);
                    int code = bodyJson.getInt("ret");//获取返回状态码
                    if (code == 1) {//请求成功

                        JSONObject contentObject = bodyJson.getJSONObject("content");
                        LogUtil.d("checkIndulge success");
                        unionCallBack.onSuccess(contentObject);
                    } else {
                        String msg = bodyJson.getString("msg");
                        unionCallBack.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("checkVip 数据解释错误～");
                    // The text passed to the caller names getVipInfo, so callers can tell which
                    // request failed even though the log line reads the same as in checkVip.
                    unionCallBack.onFailure("getVipInfo 数据解释错误～");
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.w(e.toString());
                LogUtil.d("checkVip 网络错误～");
                unionCallBack.onFailure("getVipInfo 网络错误～");
            }

        });
    }
}
