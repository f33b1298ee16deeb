/*
 * Shows a one-button notice that closes when the button is tapped. The layout is set in
 * initVariable and the button is found in initView, and both must happen before initListener
 * attaches the click handler.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;

public class RegisterTripActivity extends BaseActivity implements View.OnClickListener {
    private Button ikonwGameBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_register_trip);
    }

    @Override
    protected void initView() {
        ikonwGameBtn = (Button) findViewById(R.id.darkhorse_btn_iknow);
    }

    @Override
    protected void initListener() {
        ikonwGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick sees every click before the id check.
        UiUtil.onClick(getProxyActivity(), v);
        int id = v.getId();

        // Only the button's id finishes the screen; any other view id is ignored.
        if (id == ikonwGameBtn.getId()) {
            //返回游戏
            finish();
        }
    }

}
