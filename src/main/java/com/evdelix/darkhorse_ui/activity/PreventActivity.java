/*
 * Shows the anti-addiction prompt, building its buttons, labels and message from intent extras and
 * from the shared AddictionManager state, and reports each open and click to observers as a named
 * event. The labels set in onCreate are read back later: the click handlers and pointPageOpen
 * compare button text to decide which event to send, so the labels must be settled before
 * pointPageOpen and before any click. Closing can end in a forced logout, from the close button or
 * from onDestroy, but only under strategy 0 or 1.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdelix.core.httpServer.AddictionManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.ActivityCache;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.TimeUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.dynamicload.DLBasePluginActivity;

/**
 * 防沉迷页面
 */

public class PreventActivity extends DLBasePluginActivity {
    private static final int WARK_AUTH = 1;
    private static final int STRONGE_AUTH = 2;
    public static PreventActivity instance = null;
    private String msg;
    private TextView tvSure;
    private TextView tv_close;
    private TextView tv_msg;
    private TextView sure;
    private int strategy;
    /**
     * True when the intent gave no play time left. onDestroy then logs out unless the real-name
     * button cleared this flag first.
     */
    private boolean isFinishWithLogout = false;

    private int userType = 0;
    private long canPlayTime;//可玩时间

    private String last_login_timeStr = "";

    private boolean withSureButton = false;//是否有确定按钮

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.darkhorse_activity_prevent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ActivityCache.addActivity(PreventActivity.this);

        withSureButton = getIntent().getBooleanExtra("withSureButton", false);
        strategy = getIntent().getIntExtra("strategy", -1);
        if (getIntent() != null) {
            // A missing canPlayTime extra reads as 0, the same as time used up, so the page then
            // behaves as a timeout.
            canPlayTime = getIntent().getLongExtra("canPlayTime", 0);

            isFinishWithLogout = canPlayTime == 0;
            userType = getIntent().getIntExtra("userType", 0);
            long last_login_time = getIntent().getLongExtra("lastLoginTime", 0);
            msg = getIntent().getStringExtra("msg");
            last_login_timeStr = TimeUtil.dateChange((int) last_login_time);
        }

        tv_close = (TextView) findViewById(R.id.evdelix_tv_close_prevent);
        tvSure = (TextView) findViewById(R.id.darkhorse_tv_prevent_sure);
        tv_msg = (TextView) findViewById(R.id.darkhorse_tv_prevent_content);
        sure = (TextView) findViewById(R.id.sure);

        // With withSureButton true, only the single confirm button shows and the close and
        // real-name buttons are gone. Otherwise those two show, and the confirm button is
        // invisible but still keeps its layout space.
        if (withSureButton) {
            sure.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.GONE);
            tv_close.setVisibility(View.GONE);
        } else {
            tvSure.setVisibility(View.VISIBLE);
            tv_close.setVisibility(View.VISIBLE);
            sure.setVisibility(View.INVISIBLE);
        }
        //剩余游戏时间为0
        if (canPlayTime == 0) {
            tv_close.setText("关闭");
        }
        // A failed national real-name check overrides the intent: the second button becomes a
        // retry, the close button becomes an exit when the manager reports no time left (0 or
        // below), and the manager's failure text replaces the intent message. For example,
        // check_fail 1 with getCanPlayTime() at 0 gives the labels 重新实名 and 退出游戏.
        if (AddictionManager.getInstance().check_fail == 1) {
            tvSure.setText("重新实名");
            if (AddictionManager.getInstance().getCanPlayTime() <= 0) {
                tv_close.setText("退出游戏");
            }
            msg = AddictionManager.getInstance().check_fail_msg;
        }
        if (!TextUtils.isEmpty(msg)) {
            tv_msg.setText(msg);
        }

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This branch keys off the label text, so it matches only when the failed-check
                // path set 退出游戏.
                if (TextUtils.equals(tv_close.getText().toString(), "退出游戏")) {
                    //国家反馈实名认证失败后，点击退出游戏，前端也需要主动退出登录
                    ObserverManager.getInstance().notifyObservers(new EventMessage("country_real_name_fail_exit_click", getProxyActivity()));
                } else {
                    //包含了防沉迷文案情景下的点击
                    if (canPlayTime == 0) {
                        // 时间已超时
                        ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_close_bt_click", getProxyActivity()));
                    } else {
                        // 非超时
                        ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_tourist_bt_click", getProxyActivity()));
                    }
                }
                //国家更新接口中，如果反馈不可进游戏，则主动退出登录
                PreventActivity.this.finish();
                // This reads the manager's current play time, not the intent value, so a close can
                // force a logout here even when the onDestroy condition does not hold.
                if (AddictionManager.getInstance().getCanPlayTime() == 0 && isForceStrategy()) {
                    //防沉迷弹窗和强制退出都需要处理
                    forceLogout();
                }
            }
        });
        //已知
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing the shown message with the manager's reminder text separates the
                // five-minute reminder from the login hint.
                if (TextUtils.equals(msg, AddictionManager.getInstance().getRemindNotify())) {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("minor_5_min_sure_click", getProxyActivity()));
                } else {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("minor_login_hint_sure_click", getProxyActivity()));

                }
                PreventActivity.this.finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.equals(tvSure.getText().toString(), "重新实名")) {
                    //重新实名操作
                    ObserverManager.getInstance().notifyObservers(new EventMessage("country_real_name_fail_retry_click", getProxyActivity()));
                } else {
                    if (canPlayTime == 0) {
                        // 时间已超时
                        ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_to_real_name_timeout_click", getProxyActivity()));
                    } else {
                        // 非超时
                        ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_to_real_name_hint_click", getProxyActivity()));
                    }
                }
                // The dialog source is timeout when the intent gave canPlayTime 0 and hint
                // otherwise.
                String from = "hint";
                if (canPlayTime == 0) {
                    from = "timeout";
                }
                showAuthDialogWithUI(from);
                // Cleared before finishing so that onDestroy skips the forced logout while the
                // player goes on to the real-name dialog.
                isFinishWithLogout = false;
                PreventActivity.this.finish();
            }

        });

        // Set before pointPageOpen and cleared at the end of onDestroy, so it refers to this page
        // only while the page is alive.
        instance = PreventActivity.this;
        pointPageOpen();
    }

    //页面打开，埋点
    private void pointPageOpen() {
        // 实名认证失败的情况
        if (TextUtils.equals(tvSure.getText().toString(), "重新实名")) {
            // Only the failed-check path sets the retry label, so it is tested first and wins over
            // the button layout.
            ObserverManager.getInstance().notifyObservers(new EventMessage("country_real_name_fail_page_open", getProxyActivity()));
        } else {
            // 其余情况
            if (withSureButton) {
                // [有确定按钮]
                if (TextUtils.equals(msg, AddictionManager.getInstance().getRemindNotify())) {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("minor_5_min_page_open", getProxyActivity()));
                } else {
                    // In the confirm-button layout, a forcing strategy with no play time is
                    // reported as a login timeout. Any other strategy, or any remaining time,
                    // counts as a login hint.
                    if (isForceStrategy() && canPlayTime == 0) {
                        // [登录时间超时]
                        ObserverManager.getInstance().notifyObservers(new EventMessage("minor_login_page_time_out", getProxyActivity()));
                    } else {
                        // [登录提醒] 防沉迷提醒且非登录时间超时的情况
                        ObserverManager.getInstance().notifyObservers(new EventMessage("minor_login_hint_page_open", getProxyActivity()));
                    }
                }
            } else {
                // [只有取消按钮]
                if (canPlayTime == 0) {
                    // 时间已超时
                    ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_page_open_timeout", getProxyActivity()));
                } else {
                    // 非超时
                    ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_page_open_hint", getProxyActivity()));
                }
            }
        }
    }

    /**
     * Back is ignored, so the page closes only through one of its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // 强制登出
        LogUtil.d("onDestroy:isTimeout=" + isFinishWithLogout);
        LogUtil.d("onDestroy:strategy11=" + strategy);

        // Logs out only when all three conditions hold: the intent gave zero play time and the
        // real-name button did not clear the flag, strategy is 0 or 1, and the is_login preference
        // is true.
        if (isFinishWithLogout && isForceStrategy()) {
            //国家更新接口中，如果反馈不可进游戏，则主动退出登录
            boolean isLogined = PreferenceUtil.getBoolean(getProxyActivity(), "is_login");
            LogUtil.d("onDestroy:isLogined=" + isLogined);
            if (isLogined) {
                forceLogout();
                LogUtil.d("onDestroy:do logout");
            }
        }
        super.onDestroy();
        instance = null;
    }

    private void showAuthDialogWithUI(String from) {
        //Activity打开监听
        ObserverManager.getInstance().notifyObservers(new EventMessage("real_name_page_open_with_prevent", getProxyActivity()));
        // Observers hear of the real-name page before UiUtil opens it, with from passed on as
        // timeout or hint.
        UiUtil.showRealNameDialogWithUI(from);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void forceLogout() {
        LogUtil.d("防沉迷退出登录2");
        AddictionManager.getInstance().logout();
        //成功退出登录  退出登录监听
        ObserverManager.getInstance().notifyObservers(new EventMessage("prevent_time_out_force_logout", getProxyActivity()));
    }

    private boolean isForceStrategy() {
        // Strategies 0 and 1 force a logout when time runs out. The default -1 from a missing
        // extra, or any other value, does not.
        return strategy == 0 || strategy == 1;
    }

}
