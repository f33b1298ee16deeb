/*
 * Shows a user-agreement page in a WebView and keeps the user on it until the enter button is
 * pressed. initView and initListener use the button and WebView that initVariable looks up, so
 * initVariable has to run before them. initView sets up the WebView and loads the agreement
 * address. initListener wires the button and blocks long presses. Back presses are ignored, so the
 * enter button's finish is the way off the screen. Analytics events and an observer broadcast
 * record that the screen opened and was viewed.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.darkhorse_res.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
    private Button mEnterGame;

    private String protocol_type;

    private WebView darkhorse_web_view_protocol;
    private TextView darkhorse_tv_agreement;

    private static final String PROTOCOL_URL = "https://m.notice.example/notice/detail?n_id=593";
    private static final String PRIVACY_URL = "https://m.notice.example/notice/detail?n_id=573";

    @Override
    protected void initVariable() {
        UmengAnalysisManager.newInstance().onEvent(this, "status_start_app");

        setContentView(R.layout.darkhorse_activity_protocol);
        mEnterGame = (Button) findViewById(R.id.darkhorse_btn_enter_game);
        darkhorse_web_view_protocol = (WebView) findViewById(R.id.darkhorse_web_view_protocol);
        // Observers registered for this event name are told that the agreement screen has opened.
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_agreement_all", that));
    }

    @Override
    protected void initView() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                protocol_type = intent.getStringExtra("protocol_type");
            }

            // Setting a WebViewClient makes the WebView load followed links itself rather than
            // passing them to another app; the WebChromeClient lets it handle page-level browser
            // events.
            darkhorse_web_view_protocol.setWebViewClient(new WebViewClient());
            darkhorse_web_view_protocol.setWebChromeClient(new WebChromeClient());
            final WebSettings setting = darkhorse_web_view_protocol.getSettings();
            setting.setAppCacheEnabled(true);
            setting.setJavaScriptEnabled(true);
            setting.setAppCacheEnabled(true);
            darkhorse_web_view_protocol.loadUrl(Url.MAGREEMENT);
        } catch (Exception e) {
            // A setup failure is only printed, and the view event below still fires.
            e.printStackTrace();
        }

        UmengAnalysisManager.newInstance().onEvent(
                getProxyActivity(), "view_user_protocol");
    }

    @Override
    protected void initListener() {
        mEnterGame.setOnClickListener(this);
        //进入游戏

        darkhorse_web_view_protocol.setLongClickable(true);
        // Consuming every long press stops the WebView from starting text selection or showing its
        // context menu.
        darkhorse_web_view_protocol.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Empty override: back does nothing, so the enter button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Closes only for the enter button, which is the one view this listener is attached to.
        if (v == mEnterGame) {
            finish();
        }
    }


}
