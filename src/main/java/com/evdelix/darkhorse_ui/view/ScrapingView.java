/*
 * An ImageView subtype that adds no behaviour: each of its three constructors passes its arguments
 * straight to the matching ImageView constructor, so layouts can inflate it.
 */
package com.evdelix.darkhorse_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片验证码视图
 */
public class ScrapingView extends ImageView {

    public ScrapingView(Context context) {
        super(context);
    }

    public ScrapingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrapingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
