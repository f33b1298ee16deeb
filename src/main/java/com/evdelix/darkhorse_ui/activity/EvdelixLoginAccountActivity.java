/*
 * Runs the account-and-password login screen. initView reports open events, binds the inputs and
 * pre-fills the account from the ACCOUNT extra. On enter, onClick checks that both fields are
 * filled. It then logs in through EvdelixLoginPresent, or first opens VerifyCodeActivity when
 * adding this account to the recent-login set pushes it past the stored login_times limit.
 * onActivityResult passes every result to the presenter. When verification passes it finishes the
 * login with the account and password kept from that click. The layout is chosen by the SDK switch
 * in ConfigUtils.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.configs.SdkSwitchManager;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.ConfigUtils;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;

import java.util.Set;

public class EvdelixLoginAccountActivity extends EvdelixBaseActivity  {

    private TextView account_input;
    private TextView passwd_input;
    private View enter_game;
    private View forget_passwd;
    private String mAccount = "";
    private String password;
    private String account;
    private EvdelixLoginPresent present;

    public static final String ACCOUNT = "account";

    @Override
    public String getActivityTitle() {
        // Requesting the title also marks account login as the last login type in the presenter.
        EvdelixLoginPresent.lastLoginType = 2;
        return "用帐号密码登录";
    }

    @Override
    public int getContentViewId() {
        return ConfigUtils.isSdkSwitchXiyou() ? R.layout.xiyou_layout_login_account : R.layout.evdelix_layout_login_account;
    }

    @Override
    protected void initView() {
        // The first-open event is sent only if hasReportFirstEvent says it was never reported; the
        // all-open event fires on every open.
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(),
                "dl_sdk_open_account_login_pager_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_account_login_pager_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_account_login_pager_all", getProxyActivity()));

        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "view_account_login");
        mAccount = getIntent().getStringExtra(ACCOUNT);
        present = new EvdelixLoginPresent(getProxyActivity(), this);
        account_input = (TextView) findViewById(R.id.evdelix_password_input);
        account_input.setHint(SdkSwitchManager.getSdkSwitchInstance().getAccountInputHintText());
        passwd_input = (TextView) findViewById(R.id.evdelix_msg_input);
        enter_game = findViewById(R.id.evdelix_enter_game);
        forget_passwd = findViewById(R.id.evdelix_forget_password);

        if (!TextUtils.isEmpty(mAccount)) {
            account_input.setText(mAccount);
        }
    }

    @Override
    protected void initListener() {
        enter_game.setOnClickListener(this);
        forget_passwd.setOnClickListener(this);
        // Account input is capped at 16 characters and password at 25.
        account_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        passwd_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this, v);
        if (v == enter_game) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_account_login_enter_game_click", getProxyActivity()));
            account = account_input.getText().toString();
            password = passwd_input.getText().toString();
            // Trimming makes whitespace-only input count as empty, but the untrimmed text is what
            // gets sent.
            if (account.trim().isEmpty()) {
                UiUtil.showShortToast(getProxyActivity(),"帐号为空");
            } else if (password.trim().isEmpty()) {
                UiUtil.showShortToast(getProxyActivity(),"密码为空");
            } else {
                Set<String> lastLoginAcount = AccountVerifyManager.getLastLoginAcount(getProxyActivity());
                // Adding an account already in the set does not grow it: with {a, b} and a limit
                // of 2, entering a keeps size 2 and logs in, while entering c gives 3 and requires
                // verification.
                lastLoginAcount.add(account);

                if (lastLoginAcount.size() > PreferenceUtil.getInt(getProxyActivity(), "login_times")) {
                    UiUtil.startActivityForResult(getProxyActivity(), getPackageName(), VerifyCodeActivity.class, 2147483644);
                } else {
                    UiUtil.showProgressDialog(getProxyActivity());
                    present.loginNormal(account, password, 1, UserInfo.IS_FROM_PAGE_LOGIN);
                }
            }
        } else if (v == forget_passwd) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_account_login_enter_forgot_psd_click", getProxyActivity()));
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_forget_pwd");
            UiUtil.startActivity(getProxyActivity(), getPackageName(), EvdelixForgetPasswordActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The presenter sees every result before the verification request code is checked.
        present.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2147483644) {
            if (AccountVerifyManager.isVerifyPass()) {
                //验证成功
                UiUtil.showProgressDialog(getProxyActivity());
                // account and password are fields so the values typed before VerifyCodeActivity
                // opened are still available here.
                present.loginNormal(account, password, 1, UserInfo.IS_FROM_PAGE_LOGIN);
                // Cleared so a later result does not repeat this login.
                AccountVerifyManager.setVerifyPass(false);
            }
        }

    }

    @Override
    public void toBack() {
        // Back plays the forward animation, then opens EvdelixLoginActivity.
        animForward(() -> {
            UiUtil.startActivity(getProxyActivity(), getPackageName(), EvdelixLoginActivity.class);
        });
    }
}
