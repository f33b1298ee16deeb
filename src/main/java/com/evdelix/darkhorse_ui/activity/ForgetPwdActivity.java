/*
 * Runs the forgot-password screen, which resets a password from a phone number, an SMS code and a
 * new password. initVariable builds the layout, looks up the views and creates the SMS and
 * password widgets. initView and initListener then use those fields, so they need initVariable to
 * have run first. Most user actions publish a named EventMessage through the shared
 * ObserverManager and log an analytics event. Confirming checks the inputs in a fixed order, and
 * only when every check passes does it call NewAccountManager.forgetPassword behind a progress
 * dialog.
 */
package com.evdelix.darkhorse_ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.view.IComponentEditText;
import com.evdelix.darkhorse_ui.view.PasswordEditText;
import com.evdelix.darkhorse_ui.view.SmsViewGroup;

public class ForgetPwdActivity extends BaseActivity {

    private RelativeLayout mRlytRoot;
    private ImageView mIvCorner;
    private FrameLayout mFlytContainer;
    private TextView mTvForgetAccount;
    private SmsViewGroup mSmsViewGroup;
    private IComponentEditText mPasswordView;
    private Button mBtConfirm;
    private TextView mTvBack;

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_container);
        inflaterLayout(R.layout.darkhorse_activity_forget_password);
        // The head views live in the layouts set just above, so this call has to come after them.
        initHead();

        mRlytRoot = (RelativeLayout) findViewById(R.id.darkhorse_rlyt_root);
        mIvCorner = (ImageView) findViewById(R.id.darkhorse_iv_corner);
        mFlytContainer = (FrameLayout) findViewById(R.id.darkhorse_flyt_container);
        mTvForgetAccount = (TextView) findViewById(R.id.darkhorse_tv_forget_account);
        mBtConfirm = (Button) findViewById(R.id.darkhorse_btn_confirm);
        mTvBack = (TextView) findViewById(R.id.drakhorse_tv_back);

        // The SMS widget is built in code rather than found by id. Its click listener only
        // publishes an event, and the builder chain must end with onCreate.
        mSmsViewGroup = new SmsViewGroup(this);
        mSmsViewGroup.
                showCloseView(true).
                setPhoneHintText(getResources().getString(R.string.darkhorse_please_input_bind_phone)).
                setSmsType("forgetPassword")
                .setOnSmsClickListener(v -> ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_forget_getcode",getProxyActivity())))
                .onCreate();

        mPasswordView = new PasswordEditText(getProxyActivity());

        mPasswordView.setOnClearClickListener(v -> ObserverManager.getInstance().notifyObservers
                (new EventMessage
                                ("sdk_forget_password_switch",
                                        getProxyActivity())))
                .onCreate();
        // Published once, when the screen is set up, before any user action.
        ObserverManager.getInstance().notifyObservers(new EventMessage
                ("sdk_forget_all", getProxyActivity()));

        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "view_find_pwd");

    }

    private void initHead() {
        findViewById(R.id.logo).setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("找回密码");
    }

    @Override
    protected void initView() {
        ViewGroup.LayoutParams params = mRlytRoot.getLayoutParams();
        // The int height plus a float product is narrowed back to int by the compound assignment.
        // For example, a density of 2.625 gives 52.5, so 52 px is added; at 1.5, 30 px is added.
        params.height += 20 * UiUtil.getDensity(getProxyActivity());
        mRlytRoot.setLayoutParams(params);
        mBtConfirm.setEnabled(true);//初始启用
        // The clear-password icon starts hidden.
        mPasswordView.setViewVisibility(R.id.darkhorse_iv_clear_password, View.GONE);
    }

    @Override
    protected void initListener() {
        // The confirm event is published before validation, so it fires even when the request is
        // never sent.
        mBtConfirm.setOnClickListener(v -> {
            ObserverManager.getInstance().notifyObservers(new EventMessage
                    ("sdk_forget_confirm", getProxyActivity()));
            performRequest();
        });

        // Opens Url.KEFU in a browser and logs two analytics events for the same click.
        mTvForgetAccount.setOnClickListener(v -> {
            ObserverManager.getInstance().notifyObservers(new EventMessage
                    ("sdk_forget_forgetaccount", getProxyActivity()));
            UiUtil.jumpToBrowser(getProxyActivity(), Url.KEFU);
            LogUtil.d("忘记帐号");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_find_account");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_contact_service");
        });
        mTvBack.setOnClickListener(v -> {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_forget_return", getProxyActivity()));
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_back");
            finish();
        });
    }

    /**
     * Each empty field is checked in the order phone, then code, then password, and only the first
     * empty one gets a toast. After that, validateTel and validatePassword are joined by &&, so
     * the password is not validated when the phone number fails; if either returns false, nothing
     * further happens here.
     */
    private void performRequest() {
        String phone = mSmsViewGroup.getPhone();
        String sms = mSmsViewGroup.getSms();
        String pwd = mPasswordView.getEditText().getText().toString();

        if (TextUtils.isEmpty(phone)) {
            UiUtil.showShortToast(getProxyActivity(), "请先输入手机号");
        } else if (TextUtils.isEmpty(sms)) {
            UiUtil.showShortToast(getProxyActivity(), "请先输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            UiUtil.showShortToast(getProxyActivity(), "请先输入密码");
        } else if (UiUtil.validateTel(getProxyActivity(), phone) && UiUtil.validatePassword
                (getProxyActivity(), pwd)) {
            // The dialog shown here is hidden in both callbacks below.
            UiUtil.showProgressDialog(getProxyActivity());
            // The arguments go in the order phone, password, code, not the order in which they
            // were read.
            NewAccountManager.forgetPassword(phone, pwd, sms, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "state_find_pwd_success");
                    // The activity finishes before the dialog is hidden and the toast is shown,
                    // and both of those still use the proxy activity.
                    ForgetPwdActivity.this.finish();
                    UiUtil.hideProgressDialog(getProxyActivity());
                    UiUtil.showShortToast(getProxyActivity(), "密码修改成功～");
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the screen stays open, so the user can correct the input and
                    // confirm again.
                    UiUtil.hideProgressDialog(getProxyActivity());
                    UiUtil.showShortToast(getProxyActivity(), msg);
                }
            });
        }
    }

    /**
     * Plain back navigation only delegates, so unlike mTvBack it publishes no event and logs no
     * analytics.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
