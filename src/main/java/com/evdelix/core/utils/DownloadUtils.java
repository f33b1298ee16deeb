/*
 * Downloads a URL into a named file with OkHttp, streams the body in 1 KB chunks and reports the
 * outcome through DownloadListener. One lazily created instance holds the client. init must run
 * before download, because mClient is set only there. The request is enqueued, so the listener
 * runs on OkHttp's callback thread rather than the caller's.
 */
package com.evdelix.core.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * OKHTTP 下载文件
 */

public class DownloadUtils {

    private static DownloadUtils mInstance;
    private OkHttpClient mClient;

    private DownloadUtils() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DownloadUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadUtils();
        }
        return mInstance;
    }

    public void init() {
        // Calling this again replaces the client, and later downloads use the new one.
        mClient = new OkHttpClient.Builder().build();
    }


    /**
     * 文件下载
     *
     * @param url      下载链接
     * @param saveDir  储存下载文件的目录
     * @param fileName 下载完成后的文件名
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final String fileName, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("下载失败");
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                FileOutputStream fos = null;
                try {
                    // A non-2xx status is thrown into the catch below, so the listener gets onFail
                    // just as it does for a network error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    String savePath = isExistDir(saveDir);
                    LogUtil.d("savePath:" + savePath);
                    File file = new File(savePath, fileName);
                    fos = new FileOutputStream(file);
                    int len = 0;
                    // read returns -1 at end of stream, and only len bytes are written because the
                    // last chunk may be partly filled.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    LogUtil.d("下载成功");
                    if (listener != null) {
                        // onSuccess runs after the flush but before the finally block closes both
                        // streams.
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFail();
                    }
                    e.printStackTrace();
                } finally {
                    // Errors while closing propagate out of onResponse after the listener has
                    // already been notified.
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });
    }


    /**
     * 创建下载目录并返回其绝对路径
     *
     * @param saveDir
     * @return
     * @throws IOException
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false when the directory already exists or cannot be made; createNewFile
        // then leaves an existing path unchanged.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }


    /**
     * The listener is optional, and a null listener skips all notifications.
     */
    public interface DownloadListener {
        void onSuccess();

        void onFail();
    }
}
