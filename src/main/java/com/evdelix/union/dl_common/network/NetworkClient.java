/*
 * Performs GET requests through a lazily created singleton that owns its own OkHttp client with
 * 20-second timeouts and a main-thread Handler. A 2xx reply whose body parses as JSON goes to
 * onSuccess whole. A transport error gives code -1, a non-2xx status gives that status with the
 * body as text, and an unparseable body gives -2. All callbacks are posted to the main looper.
 */
package com.evdelix.union.dl_common.network;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET 请求：整个应答体解析为 JSONObject 交给调用方，ret/content 由调用方自己读。
 * 回调在主线程
 */
public class NetworkClient {

    private static NetworkClient sInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static NetworkClient getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkClient();
        }
        return sInstance;
    }

    public void get(final String url, final HttpCallback<JSONObject> callback) {
        LogUtil.d("NetworkClient get " + url);
        // enqueue makes the call asynchronous: get returns at once, and results arrive later on
        // the main thread.
        mClient.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once here, because an OkHttp body can be consumed only a single time and
                // both branches below need the text.
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), body);
                    return;
                }
                try {
                    // Unlike RequestManager, no ret check is made here, so a reply with ret 0
                    // still reaches onSuccess.
                    final JSONObject result = new JSONObject(body);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (JSONException e) {
                    fail(callback, -2, "数据解析失败: " + body);
                }
            }
        });
    }

    private void fail(final HttpCallback<JSONObject> callback, final int code, final String error) {
        LogUtil.e("NetworkClient fail code:" + code + ", error:" + error);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, error);
            }
        });
    }
}
