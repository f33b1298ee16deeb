// Stand-in for the plugin-host framework (outside code): the Activity that hosts a plugin screen.
// It creates the plugin named in its intent, attaches itself to it and forwards every lifecycle
// and input call to it.
package com.evdelix.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginPackage;

public class DLProxyActivity extends Activity {
    private static final String TAG = "DLProxyActivity";

    private DLPlugin mRemoteActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing touches the window before the plugin's onCreate: plugins request window features.
        String className = getIntent().getStringExtra(DLIntent.EXTRA_CLASS);
        try {
            mRemoteActivity = (DLPlugin) getClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create plugin " + className, e);
            finish();
            return;
        }
        mRemoteActivity.attach(this, new DLPluginPackage(getIntent().getStringExtra(DLIntent.EXTRA_PACKAGE)));
        mRemoteActivity.onCreate(savedInstanceState);
    }

    public DLPlugin getRemoteActivity() {
        return mRemoteActivity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SINGLE_TOP / REORDER_TO_FRONT / singleTask match any proxy: a request for another plugin
        // gets a proxy of its own.
        if (mRemoteActivity != null
                && mRemoteActivity.getClass().getName().equals(intent.getStringExtra(DLIntent.EXTRA_CLASS))) {
            setIntent(intent);
        } else {
            intent.setClass(this, DLProxyActivity.class);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRemoteActivity != null) {
            mRemoteActivity.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mRemoteActivity != null) {
            mRemoteActivity.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRemoteActivity != null) {
            mRemoteActivity.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mRemoteActivity != null) {
            mRemoteActivity.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mRemoteActivity != null) {
            mRemoteActivity.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mRemoteActivity != null) {
            mRemoteActivity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRemoteActivity != null) {
            mRemoteActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The plugin decides: some pages ignore the back key.
        if (mRemoteActivity != null) {
            mRemoteActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mRemoteActivity != null ? mRemoteActivity.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unhandled keys (e.g. back) take the normal path, which ends in onBackPressed.
        return (mRemoteActivity != null && mRemoteActivity.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mRemoteActivity != null) {
            mRemoteActivity.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRemoteActivity != null) {
            mRemoteActivity.onConfigurationChanged(newConfig);
        }
    }
}
