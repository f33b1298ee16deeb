/*
 * Turns OkHttp's two callbacks into the one-argument abstract methods subclasses implement, and
 * posts both outcomes to the main looper.
 */
package com.evdelix.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把 OkHttp 的回调转成响应体文本, 在主线程交给调用方
 */
public abstract class BCallback implements Callback {

    public abstract void onResponse(String body);

    public abstract void onFailure(IOException e);

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read on OkHttp's thread before posting, so the main thread never does
        // network IO.
        String body = response.body().string();
        new Handler(Looper.getMainLooper()).post(() -> onResponse(body));
    }
}
