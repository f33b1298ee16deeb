// Stand-in for the plugin-host framework (outside code): base of every plugin screen.
// Started by the system (e.g. the launcher) it is an ordinary Activity (mFrom 0, that == this).
// Opened through DLPluginManager it is a plain object hosted by a DLProxyActivity: attach() hands
// it the proxy, the proxy forwards each lifecycle call, and window, view and intent calls go to
// the proxy (mFrom 1).
package com.evdelix.dynamicload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdelix.dynamicload.internal.DLPluginPackage;

public class DLBasePluginActivity extends Activity implements DLPlugin {
    /** 0: started by the system as a normal Activity; 1: hosted by a proxy activity. */
    protected int mFrom = 0;
    protected Activity mProxyActivity;
    protected Activity that;
    protected DLPluginPackage mPluginPackage;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        mProxyActivity = proxyActivity;
        that = proxyActivity;
        mPluginPackage = pluginPackage;
        mFrom = 1;
        // The plugin is also handed around as a Context (databases, preferences): it gets a
        // context of the application as its base, never the proxy (that would take the proxy's
        // autofill client).
        Context app = proxyActivity.getApplicationContext();
        attachBaseContext(app.createConfigurationContext(app.getResources().getConfiguration()));
    }

    /**
     * Android's ContextWrapper.attachBaseContext throws IllegalStateException once a base context
     * is set; this override turns a repeated call into a no-op instead.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // A second base context (attach() already set one) is ignored.
        if (getBaseContext() == null) {
            super.attachBaseContext(newBase);
        }
    }

    public Activity getProxyActivity() {
        return mProxyActivity;
    }

    private boolean isPlugin() {
        return mFrom == 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!isPlugin()) {
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = this;
        }
    }

    @Override
    public void onStart() {
        if (!isPlugin()) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (!isPlugin()) {
            super.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (!isPlugin()) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (!isPlugin()) {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (!isPlugin()) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (!isPlugin()) {
            super.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isPlugin()) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (isPlugin()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isPlugin() && super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return !isPlugin() && super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isPlugin()) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!isPlugin()) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isPlugin()) {
            mProxyActivity.setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isPlugin()) {
            mProxyActivity.setContentView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isPlugin()) {
            mProxyActivity.setContentView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (isPlugin()) {
            mProxyActivity.addContentView(view, params);
        } else {
            super.addContentView(view, params);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return isPlugin() ? mProxyActivity.<T>findViewById(id) : super.<T>findViewById(id);
    }

    @Override
    public Intent getIntent() {
        return isPlugin() ? mProxyActivity.getIntent() : super.getIntent();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return isPlugin() ? mProxyActivity.getLayoutInflater() : super.getLayoutInflater();
    }

    @Override
    public Window getWindow() {
        return isPlugin() ? mProxyActivity.getWindow() : super.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return isPlugin() ? mProxyActivity.getWindowManager() : super.getWindowManager();
    }

    @Override
    public Object getSystemService(String name) {
        return isPlugin() ? mProxyActivity.getSystemService(name) : super.getSystemService(name);
    }

    @Override
    public Resources getResources() {
        return isPlugin() ? mProxyActivity.getResources() : super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return isPlugin() ? mProxyActivity.getTheme() : super.getTheme();
    }

    @Override
    public void setTheme(int resid) {
        if (isPlugin()) {
            mProxyActivity.setTheme(resid);
        } else {
            super.setTheme(resid);
        }
    }

    @Override
    public View getCurrentFocus() {
        return isPlugin() ? mProxyActivity.getCurrentFocus() : super.getCurrentFocus();
    }

    @Override
    public void startActivity(Intent intent) {
        if (isPlugin()) {
            mProxyActivity.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (isPlugin()) {
            mProxyActivity.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if (isPlugin()) {
            mProxyActivity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            super.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void finish() {
        if (isPlugin()) {
            mProxyActivity.finish();
        } else {
            super.finish();
        }
    }

    @Override
    public boolean isFinishing() {
        return isPlugin() ? mProxyActivity.isFinishing() : super.isFinishing();
    }
}
