/*
 * WebView subclass that clips everything it draws to a rounded rectangle with a 10dp corner
 * radius. It reuses one Path and one RectF across frames, and it calls UiUtil.hideProgressDialog
 * when the page reports it has loaded.
 */
package com.evdelix.darkhorse_ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.evdelix.core.utils.UiUtil;
import com.evdelix.user_center.ui.BaseWebView;

/**
 * 圆角 WebView：按圆角裁剪绘制区域
 */
public class RoundedWebView extends BaseWebView {

    /**
     * Reused on every draw, so no path or rect is allocated per frame; reset clears the previous
     * frame's shape first.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundedWebView(Context context) {
        super(context);
        initRadius(context);
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadius(context);
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius(context);
    }

    private void initRadius(Context context) {
        // Converts 10dp to pixels once per construction: at density 3.0 the radius is 30 px, and
        // at 1.5 it is 15 px.
        mRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is translated by the scroll offset, so the clip follows the visible area.
        mPath.reset();
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore keep the clip inside this call, so whatever draws after this view gets
        // an unclipped canvas back.
        canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * 页面加载完成，关闭加载框
     */
    public void dismiss() {
        UiUtil.hideProgressDialog(getContext());
    }
}
