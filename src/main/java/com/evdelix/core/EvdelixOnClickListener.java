/*
 * Forwards a click to clickView only when more than 1000 ms have passed since the last forwarded
 * click.
 */
package com.evdelix.core;

import android.view.View;

/**
 * 防止快速重复点击的点击监听,1秒内的重复点击被忽略
 */
public abstract class EvdelixOnClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Dropped clicks don't move lastClickTime. After a click at 5000 ms, a click at 5900 is
        // dropped and one at 6001 passes.
        if (curClickTime - lastClickTime > 1000) {
            lastClickTime = curClickTime;
            clickView(v);
        }
    }

    public abstract void clickView(View view);
}
