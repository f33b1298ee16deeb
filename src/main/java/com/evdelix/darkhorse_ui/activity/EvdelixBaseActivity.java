/*
 * Base for SDK screens run through a proxy activity. initVariable registers a login broadcast
 * receiver, inflates the subclass layout, and wires the back button, the title bar and the
 * debug-mode click counter. A login broadcast carrying msg login_succ closes the screen, and
 * finish unregisters that receiver before closing with the exit transition. Subclasses supply the
 * layout id and the title, and a non-null title switches the bar to show the title text and the
 * back button.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.manager.RecoderManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;

public abstract class EvdelixBaseActivity extends BaseActivity {

    public View mainView;

    protected ImageView mKefuView;
    /**
     * Created once and registered on the proxy activity in initVariable. finish unregisters it and
     * sets it to null, so a second finish does not unregister it again.
     */
    private BroadcastReceiver loginReceiver;
    /**
     * Fade duration for animForward, in milliseconds.
     */
    private final int ANIM_TIME = 200;
    protected View evdelix_back;
    private View mTitleView;
    protected TextView mtvTitle;

    abstract public String getActivityTitle();

    public abstract int getContentViewId();

    @Override
    protected void initVariable() {

        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    if ("login_succ".equals(intent.getStringExtra("msg"))) {
                        EvdelixBaseActivity.this.finish();
                    }

                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evdelix.sdk.login");
        mProxyActivity.registerReceiver(loginReceiver, intentFilter);

        // A layout id of -1 means no content view is inflated or set here.
        if (getContentViewId() != -1) {
            mainView = getLayoutInflater().inflate(getContentViewId(), null);
            setContentView(mainView);
        }
        mtvTitle = (TextView) findViewById(R.id.evdelix_title_txt);
        RelativeLayout rootTitleLayout = (RelativeLayout) findViewById(R.id.layout_title_root);
        mKefuView = (ImageView) findViewById(R.id.evdelix_base_image_kefu);
        mTitleView = findViewById(R.id.evdelix_title_view);

        if (rootTitleLayout != null) {
            rootTitleLayout.setOnClickListener((view) -> onRootTitleClick(view));
        }

        evdelix_back = findViewById(R.id.evdelix_back);
        if (evdelix_back != null) {
            evdelix_back.setOnClickListener((view) -> {
                if (evdelix_back != null) {
                    if (view.getId() == R.id.evdelix_back) {
                        setViewUnable(evdelix_back);
                        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_back");
                        finish();
                    }
                }
            });
        }
        // This branch uses the back button, title view and service icon without null checks, so a
        // subclass that returns a title needs a layout that has all of them.
        if ((getActivityTitle() != null) && (mtvTitle != null)) {
            mtvTitle.setVisibility(View.VISIBLE);
            evdelix_back.setVisibility(View.VISIBLE);
            mtvTitle.setText(getActivityTitle());
            mTitleView.setVisibility(View.INVISIBLE);
            mKefuView.setVisibility(View.GONE);
        }
    }

    private int clickCount = 0;
    private final int MAX_CLICK_COUNT = 8;
    private long lastClickTime = 0;

    final void onRootTitleClick(View view) {
        setDebugModelClick();
    }

    // 标题栏连续快速点击达到次数后开启调试模式
    private void setDebugModelClick() {
        // Time is in milliseconds, so a click counts only when it lands within one second of the
        // previous one. A slower click starts the count again.
        // Nothing happens once the debug flag is already saved.
        long currentTime = System.currentTimeMillis();
        // Example: nine clicks 300 ms apart give counts 0 through 8. The first click follows a
        // long gap and resets the count to 0, so the ninth click reaches MAX_CLICK_COUNT.
        if (currentTime - lastClickTime < 1000L) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        lastClickTime = currentTime;
        // Once the count is reached, a toast shows and observers get the debug event with the
        // proxy activity as its object. Debug mode is then saved and recording is switched on.
        if (clickCount >= MAX_CLICK_COUNT && !PreferenceUtil.getBoolean(getProxyActivity(), "debug_recode_mode_open", false)) {
            Toast.makeText(getProxyActivity(), "test", Toast.LENGTH_SHORT).show();
            ObserverManager.getInstance().notifyObservers(new EventMessage("evdelix_login_view_debug_mode", getProxyActivity()));
            SdkInfo.getInstance().saveDebugMode(true);
            RecoderManager.openRecodeSwitch(getProxyActivity());
        }
    }

    /**
     * Does nothing here. The back handler calls it before finishing, so a subclass can override it
     * to disable the view.
     */
    public void setViewUnable(View object) {
    }

    /**
     * 返回上一步，默认关闭页面
     */
    public void toBack() {
        finish();
    }

    /**
     * 页面内容在 ANIM_TIME 内淡出后执行 endAction
     */
    protected void animForward(Runnable endAction) {
        if (mainView == null) {
            // Without inflated content, endAction runs at once on the calling thread, with no
            // fade.
            endAction.run();
            return;
        }
        mainView.animate().alpha(0f).setDuration(ANIM_TIME).withEndAction(endAction).start();
    }

    public void startActivity(Activity currenrActivity, String packageName, Class cls) {
        UiUtil.startActivity(currenrActivity, packageName, cls);
        overridePendingTransitionEnter();
    }

    @Override
    public void finish() {
        if (loginReceiver != null) {
            // The receiver was registered on mProxyActivity, so it is unregistered from that same
            // object before the screen finishes.
            mProxyActivity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.finish();
        overridePendingTransitionExit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
