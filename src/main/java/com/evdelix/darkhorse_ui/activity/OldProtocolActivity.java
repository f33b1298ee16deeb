/*
 * Shows the user agreement page in a WebView with one button that closes the screen. initVariable
 * sets the layout, finds the views and posts the agreement event; initView then sets up and loads
 * the page, and initListener wires the button and blocks long presses on the page. Pressing the
 * button finishes the activity and stores false under agree_user_agentment.
 */
package com.evdelix.darkhorse_ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.darkhorse_res.R;

/**
 * 协议界面
 */
public class OldProtocolActivity extends BaseActivity implements View.OnClickListener {
    private static final String PROTOCOL_URL = "https://authorize.provider.example/v1/userCenter/userAgreement";

    private Button mEnterGame;
    private TextView darkhorse_tv_agreement;
    private WebView darkhorse_web_view_protocol;

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_protocol);
        mEnterGame = (Button) findViewById(R.id.darkhorse_btn_enter_game);
        darkhorse_web_view_protocol = (WebView) findViewById(R.id.darkhorse_web_view_protocol);
        // Posts sdk_agreement_all each time the screen is set up, with the activity as context.
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_agreement_all", that));
    }

    @Override
    protected void initView() {
        // Setup and loading are wrapped so a WebView exception is only printed and the analytics
        // event below is still sent.
        try {
            darkhorse_web_view_protocol.setWebViewClient(new WebViewClient());
            darkhorse_web_view_protocol.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = darkhorse_web_view_protocol.getSettings();
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            darkhorse_web_view_protocol.loadUrl(OldProtocolActivity.PROTOCOL_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //一级路径统计-用户协议
        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "view_user_protocol");
    }

    @Override
    protected void initListener() {
        mEnterGame.setOnClickListener(this);
        // The listener returns true, which consumes the long press so the WebView's own long-press
        // handling does not run.
        darkhorse_web_view_protocol.setLongClickable(true);
        darkhorse_web_view_protocol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;//拦截webview长按事件
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mEnterGame) {//进入游戏
            finish();
            // The write still runs after finish(), since finish only schedules the activity's
            // teardown.
            PreferenceUtil.putBoolean(that, "agree_user_agentment", false);
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling, so back closes this screen.
        super.onBackPressed();
    }
}
