/*
 * Adapts an OkHttp callback, which runs off the main thread, so subclasses get either the whole
 * body as bytes or an IOException, always posted to the main thread.
 */
package com.evdelix.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把 OkHttp 的回调转成图片字节 (图形验证码), 在主线程交给调用方
 */
public abstract class PicCallback implements Callback {

    public abstract void onResponse(byte[] bytes);

    public abstract void onFailure(IOException e);

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-success reply is closed and turned into an IOException that carries the status,
        // for example "HTTP 404".
        if (!response.isSuccessful()) {
            response.close();
            IOException error = new IOException("HTTP " + response.code());
            new Handler(Looper.getMainLooper()).post(() -> onFailure(error));
            return;
        }
        // The body is read fully here, off the main thread. If reading throws, nothing is posted
        // to the subclass.
        byte[] body = response.body().bytes();
        new Handler(Looper.getMainLooper()).post(() -> onResponse(body));
    }
}
