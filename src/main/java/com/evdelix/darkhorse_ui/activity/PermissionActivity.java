/*
 * Sets the permission layout in initVariable, then initView puts the permissionMsg extra into the
 * message text view when one is given.
 */
package com.evdelix.darkhorse_ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.evdelix.darkhorse_ui.R;

/**
 * 权限说明页：显示 permissionMsg，返回键关闭
 */
public class PermissionActivity extends BaseActivity {

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_permission);
    }

    @Override
    protected void initView() {
        String permissionMsg = getIntent().getStringExtra("permissionMsg");
        // A missing or empty message leaves the text from the layout.
        if (!TextUtils.isEmpty(permissionMsg)) {
            ((TextView) findViewById(R.id.tv_permission_msg)).setText(permissionMsg);
        }
    }

    /**
     * No listeners are attached on this page.
     */
    @Override
    protected void initListener() {
    }
}
