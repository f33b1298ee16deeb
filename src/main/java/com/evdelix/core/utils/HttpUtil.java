/*
 * Older request path: a POST merges the server public params with the caller's params, lets
 * ServiceInfo add a sign and extra data, and sends the result as JSON. GET just enqueues the URL.
 * Both go through one shared client with 20-second timeouts.
 */
package com.evdelix.core.utils;

import com.evdelix.core.common.bean.ServiceInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 旧版网络请求：公参 + sign + extra_data，JSON 提交
 */
public class HttpUtil {

    private static final int TIME_OUT = 20;

    private static volatile HttpUtil mInstance;

    private OkHttpClient client;

    /**
     * Double-checked locking; volatile on mInstance keeps other threads from seeing a half-built
     * instance.
     */
    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    private HttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS).build();
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    public void post(String url, Map<String, Object> map, Callback callback) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        if (map != null) {
            // putAll lets caller keys replace public params of the same name; a null map sends
            // only the public params.
            params.putAll(map);
        }
        // Runs after the merge, so it sees both the public and the caller's params.
        ServiceInfo.putSignAndExtraData(params);
        String content = GsonCreator.create().toJson(params);
        LogUtil.d("post json = " + content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        Request request = new Request.Builder().url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
