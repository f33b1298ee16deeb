/*
 * Runs the login-method chooser: phone, account, tourist, and QQ and WeChat login, all but
 * tourist-free links gated on an agreement checkbox whose state is kept in preferences. initView
 * finds the views, reports page events, builds the presenter and creates the QQ and WeChat helpers
 * by reflection. Each helper gets a callback that passes the returned value to the presenter's
 * thirdLogin. initListener wires the views found there, and onClick routes each tap, sending an
 * observer event first and then, for login routes, requiring checkAgreement. onResume and
 * onActivityResult pass lifecycle calls on to the reflected helpers, and onResume also refreshes
 * the tourist button from the stored users.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.core.utils.XmlTools;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;

public class EvdelixLoginActivity extends EvdelixBaseActivity {


    private View login_phone;
    private View login_account;
    private View login_fast;
    private View ll_third_login;
    private View third_login_view;
    private ImageView img_third_switch;

    private View login_qq;
    private View login_wx;

    private TextView evdelix_agreement;
    private CheckBox evdelix_agreement_check;
    private View evdelix_privacy;
    private View evdelix_recommend;
    /**
     * Public and shared by the reflected QQ and WeChat callbacks, which call thirdLogin on it when
     * a login returns.
     */
    public EvdelixLoginPresent evdelixLoginPresent;
    private String qqAppid;
    private String wxAppid;

    /**
     * Boolean intent extra read in initListener; when true the back button is shown and wired.
     */
    public static final String IS_OPERATORS_FLAG = "isOperators";
    /**
     * Reflection handles for the optional login helpers; they stay null when Class.forName or the
     * constructor call fails in initView.
     */
    private Class<?> wxLoginUtilClass;
    private Object wxLoginUtilInstance;
    private Class<?> qqLoginUtilClass;
    private Object qqLoginUtilInstance;
    /**
     * Preference keys for the checkbox and the expanded third-party panel, and tag keys looked up
     * with XmlTools for the two app ids.
     */
    private String CHECKED_EVDELIX_AGREEMENT = "checked_evdelix_agreement";
    private String THIRD_LOGIN_OPEN_STATUS = "third_login_open_status";
    private String qq_appid_key = "qq_appid";
    private String wx_appid_key = "wx_appid";

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_layout_login;
    }

    @Override
    protected void initView() {

        // The _first event is sent only when ObserverManager reports it has not been sent before;
        // the _all event below is sent on every initView.
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_choose_login_type_pager_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_all", getProxyActivity()));

        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "view_choose_login_type");
        login_phone = findViewById(R.id.evdelix_login_msg);
        login_account = findViewById(R.id.evdelix_login_acount);
        login_fast = findViewById(R.id.evdelix_login_tourist);

        //三方登录
        login_qq = findViewById(R.id.evdelix_qq_login);
        login_wx = findViewById(R.id.evdelix_wx_login);
        ll_third_login = findViewById(R.id.ll_third_login);
        img_third_switch = (ImageView) findViewById(R.id.evdelix_img_third_switch);
        third_login_view = findViewById(R.id.rl_third_login);

        evdelix_agreement = (TextView) findViewById(R.id.evdelix_agreement);
        evdelix_privacy = findViewById(R.id.evdelix_privacy);
        evdelix_agreement_check = (CheckBox) findViewById(R.id.evdelix_agreement_check);
        // Restores the agreement checkbox from preferences, unchecked when nothing was saved.
        boolean isCheckAgreement = PreferenceUtil.getBoolean(getProxyActivity(), CHECKED_EVDELIX_AGREEMENT, false);
        evdelix_agreement_check.setChecked(isCheckAgreement);
        // Built before the helpers because their callbacks call thirdLogin on this field.
        evdelixLoginPresent = new EvdelixLoginPresent(getProxyActivity(), this);

        try {
            // If the helper class is not in the app, the exception is caught and both WeChat
            // fields stay null, so later reflective calls throw and are caught too.
            wxLoginUtilClass = Class.forName("com.evdelix.plugin_core.utils.WXLoginUtil");
            // The helper must expose a constructor taking (Activity, UnionCallBack); its success
            // value goes to thirdLogin with type 4.
            wxLoginUtilInstance = wxLoginUtilClass.getConstructor(Activity.class, UnionCallBack.class).newInstance(getProxyActivity(), new UnionCallBack<String>() {
                @Override
                public void onSuccess(String code) {
                    LogUtil.d("code received");
                    evdelixLoginPresent.thirdLogin(4, code);
                }

                @Override
                public void onFailure(String errorMsg) {
                    UiUtil.showLongToast(getProxyActivity(), errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            qqLoginUtilClass = Class.forName("com.evdelix.plugin_core.utils.QQLoginUtil");
            // Same pattern as WeChat, but the value is passed to thirdLogin with type 3.
            qqLoginUtilInstance = qqLoginUtilClass.getConstructor(Activity.class, UnionCallBack.class).newInstance(getProxyActivity(), new UnionCallBack<String>() {
                @Override
                public void onSuccess(String open_id) {
                    LogUtil.e("qq登录onSuccess " + "open_id:" + open_id);
                    evdelixLoginPresent.thirdLogin(3, open_id);
                }

                @Override
                public void onFailure(String errorMsg) {
                    UiUtil.showLongToast(getProxyActivity(), errorMsg);
                    LogUtil.e("qq登录onFailure:" + errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        qqAppid = XmlTools.getXmlTagWithKey(getProxyActivity(), qq_appid_key);
        wxAppid = XmlTools.getXmlTagWithKey(getProxyActivity(), wx_appid_key);
        // The third-party row is made visible only when both ids are non-empty and neither is "0";
        // for example qq "0" with a real WeChat id leaves the row as the layout set it.
        if (!TextUtils.isEmpty(qqAppid) && !TextUtils.isEmpty(wxAppid) && !TextUtils.equals(qqAppid, "0") && !TextUtils.equals(wxAppid, "0")) {
            ll_third_login.setVisibility(View.VISIBLE);
            // Restores the last expanded or collapsed state, collapsed by default.
            boolean thirdLoginOpen = PreferenceUtil.getBoolean(getProxyActivity(), THIRD_LOGIN_OPEN_STATUS, false);
            setThirdLoginOpen(thirdLoginOpen);
        }

    }

    @Override
    protected void initListener() {
        login_phone.setOnClickListener(this);
        login_account.setOnClickListener(this);
        login_fast.setOnClickListener(this);
        evdelix_agreement.setOnClickListener(this);
        evdelix_privacy.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        img_third_switch.setOnClickListener(this);
        mKefuView.setOnClickListener(this);
        // Every change is saved to preferences so the choice survives restarts; the event is sent
        // only when the box becomes checked.
        evdelix_agreement_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PreferenceUtil.putBoolean(getProxyActivity(), CHECKED_EVDELIX_AGREEMENT, checked);
                if (checked) {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_check_agreement", getProxyActivity()));
                }
            }
        });

        // This is only for screens started with IS_OPERATORS_FLAG. onBackPressed is empty, so this
        // button is the only way back, and it reopens EvdelixDialogActivity before finishing.
        if (getIntent().getBooleanExtra(IS_OPERATORS_FLAG, false)) {
            evdelix_back.setVisibility(View.VISIBLE);
            evdelix_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvdelixDialogActivity.actionStart(getProxyActivity());
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick runs for every tap before the branch below picks a route.
        UiUtil.onClick(this, v);
        // Each branch sends its observer event before checkAgreement, so the tap is reported even
        // when the unchecked box blocks it.
        if (v == login_phone) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_to_phone_login", getProxyActivity()));
            if (checkAgreement()) {
                UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_phone_login");
                setViewUnable(login_phone);
                startActivity(getProxyActivity(), getPackageName(), EvdelixLoginPhoneActivity.class);
            }

        } else if (v == login_account) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_to_account_login", getProxyActivity()));
            if (checkAgreement()) {
                UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_account_login");
                setViewUnable(login_account);
                EvdelixAccountLoginActivity.enter(getProxyActivity(), getPackageName());
            }

        } else if (v == login_fast) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_to_fast_register", getProxyActivity()));
            if (checkAgreement()) {
                UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_fast_start");
                EvdelixLoginPresent Present = new EvdelixLoginPresent(getProxyActivity(), this);
                // Tourist login runs on a new presenter built here, not on the evdelixLoginPresent
                // field.
                Present.loginTourist(null);
            }

        } else if (v == mKefuView) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_kefu", getProxyActivity()));

            UiUtil.jumpToBrowser(getProxyActivity(), "https://m.service.example/ucenter/member/contactUs?from=login");
        } else if (v == evdelix_agreement) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_agreement", getProxyActivity()));
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_agreement");
            setViewUnable(evdelix_agreement);
            jumpToBrowser(Url.MAGREEMENT);
        } else if (v == evdelix_privacy) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_privacy", getProxyActivity()));
            // The privacy link reports the same analytics event name as the agreement link.
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_agreement");
            setViewUnable(evdelix_privacy);
            jumpToBrowser(Url.MPRIVACY);
        } else if (v == login_wx) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_weixin_click", getProxyActivity()));
            if (checkAgreement()) {
                try {
                    // Calls the helper's no-argument call method; if the helper was never created,
                    // the resulting exception is caught and the tap does nothing.
                    wxLoginUtilClass.getMethod("call").invoke(wxLoginUtilInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (v == login_qq) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_qq_click", getProxyActivity()));
            if (checkAgreement()) {
                try {
                    qqLoginUtilClass.getMethod("call").invoke(qqLoginUtilInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == img_third_switch) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_expand_click", getProxyActivity()));
            // Toggle: a VISIBLE panel becomes closed, any other state opens it; the new state is
            // saved before the views change, so the next initView restores it.
            boolean isOpen = third_login_view.getVisibility() == View.VISIBLE ? false : true;
            PreferenceUtil.putBoolean(getProxyActivity(), THIRD_LOGIN_OPEN_STATUS, isOpen);
            setThirdLoginOpen(isOpen);
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so the panel keeps its space when closed; the icon shows the
     * opposite action, the close image while open.
     */
    private void setThirdLoginOpen(boolean isOpen) {
        if (isOpen) {
            third_login_view.setVisibility(View.VISIBLE);
            img_third_switch.setBackgroundResource(R.drawable.evdelix_third_login_close);
        } else {
            third_login_view.setVisibility(View.INVISIBLE);
            img_third_switch.setBackgroundResource(R.drawable.evdelix_third_login_open);
        }
    }


    /**
     * Opens the URL with an ACTION_VIEW intent; when no app can handle it startActivity throws,
     * and the catch shows a toast instead.
     */
    public void jumpToBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getProxyActivity().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getProxyActivity(), "请先安装浏览器", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The system back key is ignored, so the user must pick a login route or use evdelix_back when
     * it is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getActivityTitle() {
        return null;
    }

    /**
     * Returns false and shows a short toast when the box is unchecked, otherwise true; callers
     * stop their login route on false.
     */
    private boolean checkAgreement() {
        boolean result = true;
        if (!evdelix_agreement_check.isChecked()) {
            UiUtil.showShortToast(getProxyActivity(), "请先勾选用户协议");
            result = false;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The WeChat helper's onResume is called on every resume; failures, including a
            // missing helper, are caught.
            wxLoginUtilClass.getMethod("onResume").invoke(wxLoginUtilInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // hasUser is true when any account is stored; hasTourist when a tourist account exists,
        // which also hides the tourist button so only one is created.
        boolean hasUser = UserDao.getInstance(this).findUsersByTimeOrder().size() > 0;
        boolean hasTourist = UserDao.getInstance(this).getTouristAccount() != null;
        if (hasTourist) {
            login_fast.setVisibility(View.GONE);
        } else {
            login_fast.setVisibility(View.VISIBLE);
        }
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_first_in_game_account_status")) {
            // The event name carries both flags in order; for example stored users but no tourist
            // gives dl_sdk_first_in_game_account_status_1_0.
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_first_in_game_account_status"
                    + (hasUser ? "_1" : "_0") + (hasTourist ? "_1" : "_0"), getProxyActivity()));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("LGH", "onActivityResult: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes the result to the QQ helper after super, using its onActivityResult(int, int,
            // Intent).
            qqLoginUtilClass.getMethod("onActivityResult", int.class, int.class, Intent.class).invoke(qqLoginUtilInstance,requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
