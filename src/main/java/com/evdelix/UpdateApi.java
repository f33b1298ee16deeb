/*
 * Shows a dialog offering a new version, downloads the package with OkHttp while a progress dialog
 * tracks it, checks its MD5 against the expected value, and opens the system installer. init must
 * run before startUpdate, because it builds the HTTP client and the download folder that later
 * steps use. The download runs on OkHttp's worker thread, and UI changes are posted back with
 * runOnUiThread. Download outcomes end in finish, which reports to the listener on the UI thread.
 */
package com.evdelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新：弹窗提示新版本，下载安装包并校验 md5，然后交给系统安装。
 * 结果经 CommonListener：false 表示游戏继续初始化，true 表示已转去安装更新
 */
public class UpdateApi {

    private static final String TAG = "_update_";
    // updateLevel 为 2 时是强制更新，弹窗没有“以后再说”
    private static final int LEVEL_FORCE = 2;

    private static UpdateApi sInstance;

    private OkHttpClient mClient;
    private File mDownloadDir;

    public static UpdateApi getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateApi();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // 系统安装器要能读到安装包，所以优先放外部缓存目录
        File cacheDir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // All packages go into an evdelix subfolder of the chosen cache directory.
        mDownloadDir = new File(cacheDir, "evdelix");
    }

    public void startUpdate(final Activity activity, final String pkgUrl, final String md5, int updateLevel,
                            String sdkVersion, final CommonListener listener) {
        Log.e(TAG, "startUpdate url=" + pkgUrl + " md5=" + md5 + " level=" + updateLevel + " version=" + sdkVersion);
        // The name carries the version, so version 1.2 downloads to update_1.2.apk, and a repeat
        // download of that version overwrites it.
        final File apk = new File(mDownloadDir, "update_" + sdkVersion + ".apk");
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick a
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("新版本：" + sdkVersion + (updateLevel == LEVEL_FORCE ? "\n需要更新后才能继续游戏" : "\n是否立即更新？"))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After this click the listener hears nothing until download reaches
                        // finish.
                        download(activity, pkgUrl, md5, apk, listener);
                    }
                });
        // Any level other than 2 adds the later button, which reports false so the game continues
        // without updating.
        if (updateLevel != LEVEL_FORCE) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(Boolean.FALSE);
                }
            });
        }
        builder.show();
    }

    private void download(final Activity activity, String pkgUrl, final String md5, final File apk,
                          final CommonListener listener) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新……");
        progressDialog.setMax(100);
        // Not cancelable, so the progress dialog stays until finish dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // enqueue runs the request on OkHttp's thread, so both callbacks below run off the UI
        // thread.
        mClient.newCall(new Request.Builder().url(pkgUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(activity, progressDialog, "下载失败：" + e.getMessage(), apk, false, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A status outside 200 to 299 ends here. The body is closed because it is never
                // read.
                if (!response.isSuccessful()) {
                    response.close();
                    finish(activity, progressDialog, "下载失败：" + response.code(), apk, false, listener);
                    return;
                }
                // Creates the folder on first use and does nothing if it already exists.
                apk.getParentFile().mkdirs();
                // contentLength is -1 when the server sends no length, and then the progress bar
                // is never moved.
                long total = response.body().contentLength();
                long done = 0;
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // Multiplying before dividing keeps the percentage from rounding to 0.
                            // For example, 3000000 of 12000000 bytes gives 25.
                            final int percent = (int) (done * 100 / total);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // finish with ok false deletes the partial file and reports false.
                    finish(activity, progressDialog, "下载失败：" + e.getMessage(), apk, false, listener);
                    return;
                } finally {
                    out.close();
                    in.close();
                }
                // The comparison ignores case, so an uppercase expected hash matches the lowercase
                // hex from fileMd5. md5 must be non-null here.
                boolean ok = md5.equalsIgnoreCase(fileMd5(apk));
                // On a match error is null and unused. On a mismatch the message is shown and the
                // file deleted.
                finish(activity, progressDialog, ok ? null : "安装包校验失败", apk, ok, listener);
            }
        });
    }

    /**
     * 在主线程收尾：成功则交给系统安装并报告 true；失败则删掉安装包、提示并报告 false（继续初始化）
     */
    private void finish(final Activity activity, final ProgressDialog progressDialog, final String error,
                        final File apk, final boolean ok, final CommonListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed first on every path.
                progressDialog.dismiss();
                if (ok) {
                    // getUriForFile needs a FileProvider declared with this authority whose paths
                    // cover the download folder. Otherwise it throws, and the catch below reports
                    // false.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // 7.0 起 file:// 地址不能交给别的应用：经 FileProvider 给出 content:// 地址并授权安装器读取
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
                                : Uri.fromFile(apk);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // NEW_TASK starts the installer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                        // Reports true and returns, skipping the false report at the end.
                        listener.result(Boolean.TRUE);
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "install error: " + e);
                        Toast.makeText(activity, "无法安装更新", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, error);
                    // Removes a partial or mismatched package from the cache.
                    apk.delete();
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
                // Reached after an install error and after any failed download.
                listener.result(Boolean.FALSE);
            }
        });
    }

    /**
     * Streams the file through MD5 in 8 KB chunks, so the whole package is never held in memory.
     */
    private static String fileMd5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    digest.update(buf, 0, len);
                }
            } finally {
                in.close();
            }
            // Sign 1 makes BigInteger read the digest as positive. %032x pads to 32 lowercase hex
            // digits, so a digest that starts with a zero byte still matches.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as IOException so the caller handles one checked type.
            throw new IOException(e);
        }
    }
}
