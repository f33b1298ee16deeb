package com.evdelix.core.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把 OkHttp 的回调转成响应体文本
 */
public abstract class BCallback implements Callback {

    public abstract void onResponse(String body);

    public abstract void onFailure(IOException e);

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        onResponse(response.body().string());
    }
}
