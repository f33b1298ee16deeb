/*
 * Sends a map of parameters as a JSON POST body through one shared OkHttp client with 20-second
 * timeouts. Failures map to codes: -1 for a transport error, the HTTP status for a non-2xx reply,
 * -2 when the body is not JSON, and the server's ret value when it is not 1. Every outcome is
 * posted to a main-looper Handler, so callers may update UI directly.
 */
package com.evdelix.union.dl_common.common;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST 请求：参数以 JSON 发送；应答 {"ret":1,"msg":"…","content":{…}} 中 ret 为 1 时把 content
 * （无则 null）交给 onSuccess，否则 onFail(ret, msg)。回调在主线程
 */
public class RequestManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void request(final String url, Map<String, Object> params, final HttpCallback<JSONObject> callback) {
        String json = new JSONObject(params).toString();
        LogUtil.d("RequestManager request " + url + " " + json);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // enqueue runs the call on OkHttp's worker threads, so request returns before any callback
        // fires.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that an error reply's text can be
                // passed to onFail.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), body);
                    return;
                }
                try {
                    JSONObject result = new JSONObject(body);
                    // optInt gives 0 when ret is missing or not numeric, so such replies fail with
                    // code 0. For example, {"ret":0,"msg":"x"} leads to onFail(0, "x").
                    int ret = result.optInt("ret");
                    if (ret != 1) {
                        fail(callback, ret, result.optString("msg"));
                        return;
                    }
                    // optJSONObject gives null when content is absent or is not an object, and
                    // onSuccess then receives null.
                    final JSONObject content = result.optJSONObject("content");
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(content);
                        }
                    });
                } catch (JSONException e) {
                    // For example, an HTML body such as "<html>" cannot be parsed, so it yields
                    // code -2 with the raw body appended to the message.
                    fail(callback, -2, "数据解析失败: " + body);
                }
            }
        });
    }

    /**
     * Logs on the calling worker thread, then posts onFail to the main thread.
     */
    private static void fail(final HttpCallback<JSONObject> callback, final int code, final String error) {
        LogUtil.e("RequestManager fail code:" + code + ", error:" + error);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, error);
            }
        });
    }
}
