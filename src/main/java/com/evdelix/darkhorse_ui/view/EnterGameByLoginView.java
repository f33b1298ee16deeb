/*
 * Drives the enter-game button of an account login screen. initVariable finds the button and
 * creates an EvdelixLoginPresent, and initListener attaches the click, so both must run before a
 * tap is handled. A tap runs login, which reads account and password from the static activity and
 * validates them on the account screen. It then either checks a picture verify code first or goes
 * straight to realLogin. realLogin picks tourist or normal login from the local user record. The
 * remaining methods wire the quick-register link and read the agreement checkbox from the same
 * layout.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.DeviceInfo;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.activity.BaseEditTextActivity;
import com.evdelix.darkhorse_ui.activity.EvdelixAccountLoginActivity;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名密码登录
 */
public class EnterGameByLoginView extends IComponentView implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Activity whose layout holds the button, the quick-register link and the agreement checkbox.
     */
    private Activity mActivity;
    /**
     * Screen that supplies the account, password, verify code and captcha key.
     */
    private BaseEditTextActivity mStaticActivity;
    private Button mBtnEnterGame;
    /**
     * 用户名密码登录
     */
    private EvdelixLoginPresent mLoginPresent;
    /**
     * 账号
     */
    private String account = "";
    /**
     * Both are refreshed from mStaticActivity on each login and read later by realLogin, including
     * after the verify-code request returns.
     */
    private String password = "";

    /**
     * When true, every tap needs a non-empty verify code that the server accepts before any login
     * call.
     */
    private boolean showVerifyCode;

    /**
     * Null means a tap on the quick-register link does nothing.
     */
    private Runnable mChangeRegisterListener;
    private View.OnClickListener mOnChangeTypeListener;

    public EnterGameByLoginView(Activity activity, BaseEditTextActivity staticActivity, boolean showVerifyCode) {
        this.mActivity = activity;
        this.mStaticActivity = staticActivity;
        this.showVerifyCode = showVerifyCode;
    }

    @Override
    protected void initVariable() {
        // The button must already be in the activity layout; initListener dereferences this field.
        mBtnEnterGame = (Button) mActivity.findViewById(R.id.evdelix_btn_enter_game);
        mLoginPresent = new EvdelixLoginPresent(mActivity, mStaticActivity);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        mBtnEnterGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(mActivity, v);
        int id = v.getId();
        if (id == mBtnEnterGame.getId()) {
            // The login attempt starts first. The click event and observer message are sent on
            // every tap, even when login returns early.
            login();
            UmengAnalysisManager.newInstance().onEvent(mActivity, "click_enter_game");
            ObserverManager.getInstance().notifyObservers(new EventMessage(
                        "dl_sdk_account_login_enter_game_click", mStaticActivity));
        }
    }

    /**
     * 登录入口
     */
    private void login() {
        // The debug-info shortcut takes the place of a login attempt.
        if (showApkInfo()) {
            return;
        }
        account = mStaticActivity.getAccount();
        password = mStaticActivity.getPassword();

        // 判断是否是账号密码登录
        if (mStaticActivity instanceof EvdelixAccountLoginActivity) {
            if (!UiUtil.validateInputAccountPsd(mActivity, account, password, false)) {
                return;
            }
        }
        if (showVerifyCode) {
            // An empty code stops with a toast and sends no request.
            if (TextUtils.isEmpty(mStaticActivity.getVerifyCode())) {
                UiUtil.showLongToast(mActivity, "请输入验证码");
            } else {
                // 提交验证码
                submitVerifyCode(mStaticActivity.getVerifyCode(), mStaticActivity.getCaptchaKey());
            }
        } else {
            // 真正的登录
            realLogin();
        }
    }

    /**
     * 真正的登录
     */
    private void realLogin() {
        // The progress dialog is shown here and is not hidden in this method.
        UiUtil.showProgressDialog(mActivity);
        int tourist = UserDao.getInstance(mActivity).isTourist(account);
        LogUtil.d("是否游客2：" + tourist);
        // An isTourist result of 1 together with the six-dot password sends a tourist login; any
        // other combination logs in with the typed values.
        if (tourist == 1 && password.equals("······")) {
            mLoginPresent.loginTourist(null);
        } else {
            mLoginPresent.loginNormal(account, password, 1,
                    UserInfo.IS_FROM_PAGE_LOGIN);
        }
    }

    /**
     * 提交验证码，并且登录
     */
    private void submitVerifyCode(final String verifyCode, String captcha_key) {
        // Shown before the request. Every callback path below hides it, and an accepted code makes
        // realLogin show it again.
        UiUtil.showProgressDialog(mActivity);
        AccountVerifyManager.verifyPicCode(verifyCode, captcha_key, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    LogUtil.d("上报角色信息返回 = " + object.toString());
                    int ret = object.optInt("ret");
                    UiUtil.hideProgressDialog(mActivity);
                    // ret 1 means the code was accepted, and login goes on with the stored account
                    // and password; any other value only shows a toast.
                    if (ret == 1) {
                        realLogin();
                    } else {
                        UiUtil.showShortToast(mActivity, "验证码错误");
                    }
                } catch (JSONException e) {
                    // A malformed response only hides the dialog, with no message to the user.
                    e.printStackTrace();
                    UiUtil.hideProgressDialog(mActivity);
                }
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mActivity);
                UiUtil.showShortToast(mActivity, msg);
            }
        });
    }

    private boolean showApkInfo() {
        String account = mStaticActivity.getAccount();
        String password = mStaticActivity.getPassword();
        // Entering ###### in both fields opens a debug dialog of app, SDK, version and device
        // details and skips login.
        if (account.equals("######") && password.equals("######")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("AppId = " + SdkInfo.getInstance().getAppId() + "\n"
                    + "SdkVersion = " + SdkInfo.getInstance().getSdkVersion() + "\n" + "application_version = "
                    + DeviceInfo.getInstance().getVersionCode() + "\n" + "SystemVersion = "
                    + DeviceInfo.getInstance().getSystemVersion() + "\n" + " = " + DeviceInfo.getInstance().getIMEI());
            builder.setTitle("Debug info");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 点击“快速注册”时回调
     */
    public void setChangeRegisterListener(Runnable listener) {
        mChangeRegisterListener = listener;
    }

    /**
     * 切换登录方式时回调
     */
    public void setOnChangeTypeListener(View.OnClickListener listener) {
        mOnChangeTypeListener = listener;
    }

    /**
     * 显示或隐藏“快速注册”(darkhorse_tv_quick_register)，点击时回调 setChangeRegisterListener 的监听
     */
    public void setTvQuickRegisterVisible(int visibility) {
        // The click listener is replaced on every call and reads mChangeRegisterListener at tap
        // time, so the runnable may be set before or after this call.
        View tvQuickRegister = mActivity.findViewById(R.id.darkhorse_tv_quick_register);
        tvQuickRegister.setVisibility(visibility);
        tvQuickRegister.setOnClickListener(v -> {
            if (mChangeRegisterListener != null) {
                mChangeRegisterListener.run();
            }
        });
    }

    /**
     * 协议(darkhorse_chk_agreement)是否勾选
     */
    public boolean agreeChecked() {
        // Reads the checkbox from the activity layout on each call; nothing is cached.
        return ((CheckBox) mActivity.findViewById(R.id.darkhorse_chk_agreement)).isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checkbox change is only passed to UiUtil.onClick; no login state changes.
        UiUtil.onClick(mActivity, buttonView);
    }
}
