/*
 * Abstract base for the plugin's UI screens. onCreate removes the window title and then runs the
 * subclass hooks initVariable, initView and initListener in that order, so views exist before
 * listeners attach to them. Subclasses put their page layout into the shared container, switch the
 * corner badge, and read a lazily cached first-entry flag for the login pages. A touch while a
 * view has focus closes the soft keyboard. Resources are forced to a default configuration, so the
 * user's font size setting can't stretch the layout.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.core.view.CustomToast;
import com.evdelix.darkhorse_res.R;
import com.evdelix.dynamicload.DLBasePluginActivity;

/**
 *
 *         描述:UI的基类
 *         <p>
 */
public abstract class BaseActivity extends DLBasePluginActivity implements View.OnClickListener {

    /**
     * Tri-state cache: -1 means not yet read, 1 means first entry and 0 means a later entry.
     * isFirstIn fills it and resetIsFirstIn sets it back to -1.
     */
    protected int mIsFirstIn = -1;//是否是第一次进登陆页(登陆页面登陆和忘记密码)
    /**
     * Badge choices for setConner. Each non-zero value becomes the corner ImageView's drawable
     * level. CONNER_NONE's 0 is never applied, because that choice hides the view instead.
     */
    protected enum Conner {
        CONNER_NONE(0), CONNER_PHONE(1000), CONNER_USER(2000)
        ;

        private final int value;

        Conner(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        that.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置activity无标题
        // The hooks run in this order on every subclass, so initView can use variables set up in
        // initVariable, and initListener can use views built in initView.
        initVariable();
        initView();
        initListener();
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * 把页面布局放进容器布局(darkhorse_activity_container)的 darkhorse_flyt_container
     */
    protected void inflaterLayout(int layoutId) {
        // The container layout must already be the content view. Otherwise findViewById returns
        // null and the page is not attached anywhere.
        ViewGroup container = (ViewGroup) findViewById(R.id.darkhorse_flyt_container);
        getLayoutInflater().inflate(layoutId, container, true);
    }

    /**
     * 容器布局右上角的角标，CONNER_NONE 隐藏，其它按值切换图片层级
     */
    protected void setConner(Conner conner) {
        ImageView ivCorner = (ImageView) findViewById(R.id.darkhorse_iv_corner);
        if (conner == Conner.CONNER_NONE) {
            ivCorner.setVisibility(View.GONE);
        } else {
            ivCorner.setVisibility(View.VISIBLE);
            ivCorner.setImageLevel(conner.getValue());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHide = false;
        // With a focused view, the touch is used only to dismiss the keyboard. The result is
        // whether the keyboard was hidden, and super's touch handling is skipped.
        if (that.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = ((InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE));
            //获取当前界面焦点，隐藏软键盘
            isHide = mInputMethodManager.hideSoftInputFromWindow(
                    that.getCurrentFocus().getWindowToken(), 0);
        } else {
            isHide = super.onTouchEvent(event);
        }
        return isHide;
    }

    // 防止页面字体大小被用户修改而错乱
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // On every call a fresh default Configuration resets fontScale to 1.0 and the other fields
        // to defaults, and this is written back into the shared Resources.
        Configuration cfg = new Configuration();
        cfg.setToDefaults();
        res.updateConfiguration(cfg, res.getDisplayMetrics());
        return res;
    }

    public void overridePendingTransitionEnter() {
    }

    public void overridePendingTransitionExit() {
    }

    protected void showLoginSucView(String userShowName){
        CustomToast.getInstance().showToast(getProxyActivity(), userShowName, true, 0);
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(that, v);
    }

    /**
     * 是否是第一次进登陆页(登陆页面登陆和忘记密码)
     * @return
     */
    public boolean isFirstIn() {
        // LoginManager is asked only on the first call after creation or a reset. Later calls
        // return the cached 1 or 0.
        if (-1 == mIsFirstIn) {
            mIsFirstIn = LoginManager.isFirstIn(that) ? 1 : 0;
        }
        return 1 == mIsFirstIn;
    }

    /**
     * 重置是否是第一次进登陆页(登陆页面登陆和忘记密码)
     */
    protected void resetIsFirstIn() {
        mIsFirstIn = -1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs even if super's handling did not close this screen.
        finish();
    }
}
