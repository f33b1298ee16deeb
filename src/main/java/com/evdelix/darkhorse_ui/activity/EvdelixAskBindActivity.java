/*
 * Shows a two-button layout and logs a tourist-login analytics event when its views are set up.
 * Both buttons close the screen. The bind-now button first opens the SDK user center at a fixed
 * page, passing the current user info and JSON of the device extra data and the role info.
 */
package com.evdelix.darkhorse_ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.utils.GsonCreator;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;

public class EvdelixAskBindActivity extends EvdelixBaseActivity {

    private TextView mEvdelixBindNextTime;
    private TextView mEvdelixBindNow;

    @Override
    public String getActivityTitle() {
        // A null title makes the base class skip its title-bar setup, so the bar stays as the
        // layout defines it.
        return null;
    }

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_layout_alert_tmp;
    }

    @Override
    protected void initView() {
        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "view_tourist_login");
        mEvdelixBindNextTime = (TextView) findViewById(R.id.evdelix_bind_next_time);
        mEvdelixBindNow = (TextView) findViewById(R.id.evdelix_bind_now);
    }

    @Override
    protected void initListener() {
        mEvdelixBindNextTime.setOnClickListener(this);
        mEvdelixBindNow.setOnClickListener(this);
    }

    // 有意不调用父类 onResume
    @SuppressLint("MissingSuperCall")
    @Override
    public void onResume() {
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this, v);
        if (v == mEvdelixBindNextTime) {
            finish();
        } else if (v == mEvdelixBindNow) {
            // The user center is shown on the SDK's stored context cast to Activity rather than on
            // this screen, so that context must be an Activity.
            UnionSDK.getInstance().getSdkProtocol().showUsercenter((Activity) UnionSDK.getInstance().mContext, UnionSDK.getInstance().getUserInfo(),
                    GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()),
                    GsonCreator.create().toJson(SdkInfo.getInstance().getRoleInfo()), "https://m.sdk-host.example/ucenter/member/bindPhone");
            finish();
        }
    }
}
