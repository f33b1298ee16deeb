package com.evdelix.core.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdelix.core.utils.LogUtil;

/**
 * 用户中心 WebView 的 ChromeClient：网页选择文件时拉起系统文件选择，结果经 onActivityResult 交回网页
 */
public class UserCenterChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST_CODE = 10101;

    private static UserCenterChromeClient mInstance;

    private Context mContext;
    private ValueCallback<Uri[]> mFilePathCallback;

    private UserCenterChromeClient(Context context) {
        mContext = context;
    }

    public static synchronized UserCenterChromeClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserCenterChromeClient(context);
        } else if (context instanceof Activity) {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
            LogUtil.e("onShowFileChooser " + e.toString());
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
