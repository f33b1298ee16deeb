/*
 * Shows a notice page by loading the url intent extra into a NoticeWebView and tells observers
 * when it opens and closes. initVariable sets the layout and reads the url and place extras.
 * initView needs both to load the page and send the open event, and initListener needs the web
 * view that initView finds, so they must run in that order. The place code picks one event name on
 * open and the matching name ending in _close in finish, which pairs the two events for each
 * notice kind.
 */
package com.evdelix.darkhorse_ui.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.view.NoticeWebView;

/**
 * 公告页
 */

public class OperateNoticeActivity extends BaseActivity {

    /**
     * 根据url
     * 来显示
     */
    private String url;

    private NoticeWebView webView = null;
    private TextView tv_load_error;


    /**
     * Notice kind read from the place extra. Values 1 to 4 select event names, while -1 (a missing
     * extra) or any other value sends no event on open or on close.
     */
    private int place = -1;

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_operate_notice);
        url = getIntent().getStringExtra("url");
        place = getIntent().getIntExtra("place", -1);
    }

    @Override
    protected void initView() {
        webView = (NoticeWebView) findViewById(R.id.darkhorse_webview_operate_notice);
        webView.setVideoPoster(BitmapFactory.decodeResource(getResources(), com.evdelix.darkhorse_ui.R.drawable.darkhorse_logo));
        tv_load_error = (TextView) findViewById(R.id.tv_notice_load_error);
        webView.setTextView(tv_load_error);

        LogUtil.d("公告url = " + url);
        webView.loadUrl(url);



        switch (place) {
            case 1:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_active_notice", getProxyActivity()));
                break;
            case 2:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_in_game_notice", getProxyActivity()));
                break;
            case 3:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_exit_game_notice", getProxyActivity()));
                break;
            case 4:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_second_login_suc_notice", getProxyActivity()));
                break;
        }
    }

    @Override
    protected void initListener() {
        // 去掉长按事件(避免复制字符串)
        webView.setLongClickable(true);
        // Returning true consumes every long press, so the web view's default long-press handling,
        // such as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history and closes the page only once there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    public void finish() {
        // Because finish is overridden, the close event fires on any path that calls finish, back
        // included, before the activity is torn down.
        switch (place) {
            case 1:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_active_notice_close", getProxyActivity()));
                break;
            case 2:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_in_game_notice_close", getProxyActivity()));
                break;
            case 3:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_exit_game_notice_close", getProxyActivity()));
                break;
            case 4:
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_second_login_suc_notice_close", getProxyActivity()));
                break;
        }
        super.finish();
    }
}
