/*
 * Shows the exit confirmation page with "continue" and "exit" buttons and reports the choice
 * through the SDK's inner exit callback. Continue only closes the page and calls onContinueGame.
 * Exit stops the SDK service, records the exit with AnalysisManager, closes the page, calls
 * onExitGame and then releases the SDK.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.LogicAction;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;

public class ExitActivity extends BaseActivity implements View.OnClickListener {
    private TextView continueGameBtn;
    private TextView exitGameBtn;
    private ExitCallBack mExitCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_exit);
    }

    @Override
    protected void initView() {
        // Read once when the view is built, so a later change to the static callback is not seen;
        // a null callback is tolerated below.
        mExitCallBack = UnionSDK.sExitInnerCallback;
        continueGameBtn = ((TextView) findViewById(R.id.darkhorse_btn_continue_game));
        exitGameBtn = ((TextView) findViewById(R.id.darkhorse_btn_exit_game));
        // These tags travel with the views into UiUtil.onClick.
        continueGameBtn.setTag("sdk_out2_close");
        exitGameBtn.setTag("sdk_out2_out");
    }

    @Override
    protected void initListener() {
        continueGameBtn.setOnClickListener(this);
        exitGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click goes through UiUtil.onClick before the button is identified.
        UiUtil.onClick(getProxyActivity(), v);
        int id = v.getId();
        // 继续游戏
        if (id == continueGameBtn.getId()) {
            LogUtil.d("UnionSDK exit  继续游戏");
            finish();
            if (mExitCallBack != null) {
               mExitCallBack.onContinueGame();
            }
            // 退出游戏
        } else if (id == exitGameBtn.getId()) {
            LogUtil.d("UnionSDK exit 退出游戏");
            LogicAction.stopService(getProxyActivity());
            AnalysisManager.newInstance().onExit();
            finish();
            if (mExitCallBack != null) {
                mExitCallBack.onExitGame();
            }
            // Release runs last, after the game's onExitGame callback has returned.
            UnionSDK.getInstance().onInnerRelease();
        }
    }
}
