/*
 * Shows a blocking message when payment is forbidden for a minor, using the msg extra as the text
 * and keeping the layout's own text when that extra is null or empty. It adds itself to
 * ActivityCache, reports the page opening to observers in onCreate, and closes from its close
 * button. onDestroy sends the confirm event, so that event goes out whenever the activity is
 * destroyed, not only after the button is tapped.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.ActivityCache;
import com.evdelix.darkhorse_res.R;
import com.evdelix.dynamicload.DLBasePluginActivity;

/**
 * 充值防沉迷弹出框
 */

public class PayAntiAddictionActivity extends DLBasePluginActivity {

    private TextView tv_msg;
    private TextView tv_pay_prevent_close;
    private String msg;
    public static PayAntiAddictionActivity instance = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.evdelix_activity_pay_prevent);

        ActivityCache.addActivity(PayAntiAddictionActivity.this);

        if (getIntent() != null) {
            msg = getIntent().getStringExtra("msg");
        }

        tv_msg = (TextView) findViewById(R.id.tv_pay_prevent_msg);
        tv_pay_prevent_close = (TextView) findViewById(R.id.tv_pay_prevent_close);

        if (!TextUtils.isEmpty(msg)) {
            tv_msg.setText(msg);
        }

        //通知监听对象，页面已打开
        ObserverManager.getInstance().notifyObservers(new EventMessage("minor_pay_forbid_page_open", getProxyActivity()));

        //防沉迷弹出框关闭按钮
        tv_pay_prevent_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击确定 关闭防沉迷框
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, so observers are told only once the activity's own
        // teardown has run.
        ObserverManager.getInstance().notifyObservers(new EventMessage("minor_pay_forbid_sure_click", getProxyActivity()));
    }
}
