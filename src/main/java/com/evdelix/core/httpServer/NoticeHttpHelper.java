/*
 * Fetches notice and exit-push lists with HttpUtil's POST and reports the result to a
 * UnionCallBack. Both methods handle responses the same way. A 200 status with JSON ret 1 passes
 * the content array to onSuccess. Any other ret passes the server's msg to onFailure. A parse
 * error, a non-200 status or a network failure passes a fixed message instead.
 */
package com.evdelix.core.httpServer;

import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.utils.HttpUtil;
import com.evdelix.core.utils.LogUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHttpHelper {

    private static NoticeHttpHelper sInstance;

    private NoticeHttpHelper() {
    }

    /**
     * Created on the first call; the helper holds no state, so any instance behaves the same.
     */
    public static NoticeHttpHelper getInstance(){
        if (sInstance == null) {
            sInstance = new NoticeHttpHelper();
        }
        return sInstance;
    }

    /**
     * 获取公告信息
     *
     * @param map           请求参数
     * @param unionCallBack 回调
     */
    public void getNoticeInfo(Map<String, Object> map, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post(Url.GET_NOTICE_INFO,map,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // The body can be read only once, so it is read before the status check and logged
                // in every case; an IOException here leaves onResponse without calling the
                // callback.
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200){
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        // getInt and getJSONArray throw when ret is missing or content is not an
                        // array, which goes to the parse-error failure.
                        if (bodyJson.getInt("ret") == 1) {
                            JSONArray  content = bodyJson.getJSONArray("content");
                            unionCallBack.onSuccess(content);
                        } else {
                            // A missing msg also throws and is reported as a parse error rather
                            // than a server message.
                            String msg = bodyJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                }else {
                    // The HTTP reason phrase is only logged; the caller gets fixed text.
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }


    /**
     * 获取推送信息
     *
     * @param map           请求参数
     * @param unionCallBack 回调
     */
    public void getExitPushInfo(Map<String, Object> map, final UnionCallBack unionCallBack) {
        // Same flow as getNoticeInfo, but it catches every Exception, so a runtime exception
        // thrown while parsing or from onSuccess also turns into the parse-error failure.
        HttpUtil.getInstance().post(Url.GET_EXIT_PUSH,map,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);
                if (response.code() == 200){
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        if (bodyJson.getInt("ret") == 1) {
                            JSONArray content = bodyJson.getJSONArray("content");
                            unionCallBack.onSuccess(content);
                        } else {
                            String msg = bodyJson.getString("msg");
                            LogUtil.d("server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                }else {
                    String message = response.message();
                    LogUtil.d("server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });
    }

}
