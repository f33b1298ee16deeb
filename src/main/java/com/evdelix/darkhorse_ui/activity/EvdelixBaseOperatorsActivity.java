/*
 * Shows the one-tap carrier login screen inside a plugin host: the phone number, a carrier label,
 * and an agreement line whose clickable parts open pages in the browser. Screen views and taps are
 * reported as named events to ObserverManager. setOperatorsInfo relies on the views and presenter
 * that initView creates, so initView must run first. The login button calls the subclass's
 * login(), which is expected to end in startLogin; that shows a progress dialog and passes the
 * tokens to the presenter. When launched with the isAli extra, attach copies internal Activity
 * state by reflection.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.dynamicload.internal.DLPluginPackage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class EvdelixBaseOperatorsActivity extends EvdelixBaseActivity {
    /**
     * Agreement page addresses for subclasses to use, one for each operator type constant below.
     */
    protected static final String OPERATORS_TYPE_DIANXIN_AUTH_URL = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true";
    protected static final String OPERATORS_TYPE_YIDONG_AUTH_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    protected static final String OPERATORS_TYPE_LIANTONG_AUTH_URL = "https://ms.zzx9.cn/html/oauth/protocol2.html";
    /**
     * Set by setOperatorsInfo and read only when the operator-terms span is tapped, so a later
     * call changes where that link goes.
     */
    private String mAuthUrl;
    /**
     * 运营商认证方式:1,电信，2，移动，3，联通
     */
    private int mOperatorsType;

    /**
     * The values matched by the switch in setOperatorsInfo; any other type ends the flow as a
     * failed login.
     */
    protected static final int OPERATORS_TYPE_DIANXIN = 1;
    protected static final int OPERATORS_TYPE_YIDONG = 2;
    protected static final int OPERATORS_TYPE_LIANTONG = 3;
    private TextView mEvdelixTvPhone;
    private TextView mEvdelixTvOperators;
    private EvdelixLoginPresent mLoginPresent;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        super.attach(proxyActivity, pluginPackage);
        Intent isIntent = mProxyActivity.getIntent();
        boolean isAli = isIntent.getBooleanExtra("isAli", false);
        // The extra defaults to false when absent, so without it attach does no more than the base
        // class.
        if (isAli) {
            mFrom = 1;
            setIntent(mProxyActivity.getIntent());
            attachBaseContext(mProxyActivity.getBaseContext());
            // Each reflective block has its own try, so if the first fails (for example
            // getDeclaredField throwing NoSuchFieldException), the stack trace is printed and the
            // second block still runs.
            try {
                // setField reads the named field from the proxy and writes that value into this
                // instance.
                setField(mProxyActivity, "mActivityInfo", this);
                setField(mProxyActivity, "mApplication", this);
                Object mFragments = getField(this, "mFragments");
                // The null argument is matched through the explicit Fragment parameter type passed
                // alongside it.
                invokeMethod(mFragments, mFragments.getClass(), "attachHost",
                        new Class[]{Fragment.class}, new Object[]{null});
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The class is looked up by name, so if it is absent, ClassNotFoundException skips
                // the whole second block.
                Class<?> fragmentManagerImplClazz = Class.forName("android.app.FragmentContainer");
                Object mFragments = getField(this, "mFragments");
                Object mContainer = getField(this, "mContainer");
                invokeMethod(mFragments, mFragments.getClass(),
                        "attachActivity", new Class[]{Activity.class,
                                fragmentManagerImplClazz, Fragment.class},
                        new Object[]{that, mContainer, null});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setTheme(int resid) {
        // Themes are applied to the proxy activity, not to this instance.
        mProxyActivity.setTheme(resid);
    }

    /**
     * The lookup always goes through Activity.class, so only fields declared directly on Activity
     * are found, whatever the runtime class of object is.
     */
    private Object getField(Object object, String Field) throws Exception {
        Class<Activity> obj = Activity.class;
        Field f0 = obj.getDeclaredField(Field);
        f0.setAccessible(true);
        return f0.get(object);
    }

    /**
     * Copies one Activity field from object into value; the argument order sets the direction.
     */
    private void setField(Object object, String Field, Object value) throws Exception {
        Class<Activity> obj = Activity.class;
        Field f0 = obj.getDeclaredField(Field);
        f0.setAccessible(true);
        Object obj0 = f0.get(object);
        f0.set(value, obj0);
    }

    /**
     * getDeclaredMethod searches only clazz itself, not its superclasses; an exception thrown by
     * the target reaches the caller wrapped in InvocationTargetException.
     */
    private void invokeMethod(Object object, Class<?> clazz, String methodName, Class[] argsType, Object[] args) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName, argsType);
        method.setAccessible(true);
        method.invoke(object, args);
    }


    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getActivityTitle() {
        return null;
    }

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_layout_operators_login;
    }

    @Override
    protected void initView() {
        mEvdelixTvPhone = (TextView) findViewById(R.id.evdelix_tv_phone);
        mEvdelixTvOperators = (TextView) findViewById(R.id.evdelix_tv_operators);
        mLoginPresent = new EvdelixLoginPresent(getProxyActivity(), this);
        // The first-view event is sent only if it has not been reported before; the all-views
        // event below is sent every time.
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_operate_pager_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_all", getProxyActivity()));
    }

    /**
     * 设置运营商 手机号码
     *
     * @param phoneNumber  手机号
     * @param operatorType 运营商类型
     * @param authUrl      授权页网址
     */
    protected void setOperatorsInfo(String phoneNumber, int operatorType, String authUrl) {
        // The URL and type are stored before the switch, so they are kept even when the default
        // branch fails the login and returns without building the agreement text.
        String operators;
        mAuthUrl = authUrl;
        mOperatorsType = operatorType;
        mEvdelixTvPhone.setText(phoneNumber);
        switch (mOperatorsType) {
            case OPERATORS_TYPE_DIANXIN:
                mEvdelixTvOperators.setText("中国电信认证");
                operators = "《中国电信认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_dx", getProxyActivity()));
                break;
            case OPERATORS_TYPE_YIDONG:
                mEvdelixTvOperators.setText("中国移动认证");
                operators = "《中国移动认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_yd", getProxyActivity()));
                break;
            case OPERATORS_TYPE_LIANTONG:
                mEvdelixTvOperators.setText("中国联通认证");
                operators = "《中国联通认证服务条款》";
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_operate_pager_lt", getProxyActivity()));
                break;
            default:
                EvdelixLoginPresent.commonLoginFail(getProxyActivity());
                return;
        }
        setTvAuthString(operators);
    }

    private void setTvAuthString(String s) {
        String agreeString = "登录即同意";
        String operators = s;
        String userAuth = "《用户协议》";
        String secretAuth = "《隐私协议》";
        // The layout is prefix, operator terms, a one-character joiner, user agreement, another
        // joiner, then privacy agreement; the offsets below depend on this order.
        String string = agreeString + operators + "及" + userAuth + "和" + secretAuth;

        int color = getResources().getColor(R.color.evdelix_text_blue);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);

        // 字体颜色,设置运营商协议样式
        int start = agreeString.length();
        // Example: the prefix is 5 characters and the operator terms are 12, so this span covers 5
        // to 17.
        int end = start + operators.length();
        // 设置前景色
        ForegroundColorSpan colorWhiteSpan = new ForegroundColorSpan(color);
        // The colour span and the clickable span share the same range, so the linked text is
        // coloured and also tappable.
        spannableStringBuilder.setSpan(colorWhiteSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // mAuthUrl is read at tap time, not when the span is built.
                UiUtil.jumpToBrowser(getProxyActivity(), mAuthUrl);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 跳过"及"字
        start = end + 1;
        // 用户协议
        end = start + userAuth.length();
        // 设置前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ObserverManager.getInstance().notifyObservers(
                        new EventMessage("dl_sdk_operate_agreement_click", getProxyActivity()));
                UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_agreement");
                UiUtil.jumpToBrowser(getProxyActivity(), Url.MAGREEMENT);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // 跳过"和"字,隐私协议
        start = end + 1;
        // The privacy span runs to the end of the text; in the example that is 25 to 31.
        end = spannableStringBuilder.length();
        // 设置前景色
        colorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ObserverManager.getInstance().notifyObservers(
                        new EventMessage("dl_sdk_operate_privacy_click", getProxyActivity()));
                UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_agreement");
                UiUtil.jumpToBrowser(getProxyActivity(), Url.MPRIVACY);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView mEvdelixTvAuth = (TextView) findViewById(R.id.evdelix_tv_auth);
        mEvdelixTvAuth.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // removes the background shown on press.
        mEvdelixTvAuth.setMovementMethod(LinkMovementMethod.getInstance());
        mEvdelixTvAuth.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initListener() {
        // Opens a fixed support page and reports the tap.
        mKefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverManager.getInstance().notifyObservers(
                        new EventMessage("dl_sdk_operate_kefu_click", getProxyActivity()));
                UiUtil.jumpToBrowser(getProxyActivity(), "https://m.support.example/ucenter/member/contactUs?from=login");
            }
        });
        // 其他登录方式
        findViewById(R.id.evdelix_ll_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plugin's login activity with isOperators set, then finishes this
                // screen so it is not left underneath.
                DLIntent intent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginActivity.class);
                intent.putExtra("isOperators", true);
                DLPluginManager.getInstance(getProxyActivity())
                        .startPluginActivity(getProxyActivity(), intent);
                // 埋点：一键登录运营商授权页，跳转其他登录方式点击
                ObserverManager.getInstance().notifyObservers(
                        new EventMessage("dl_sdk_operate_other_login_click", getProxyActivity()));
                finish();
            }
        });
        // 登录
        findViewById(R.id.evdelix_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverManager.getInstance()
                    .notifyObservers(new EventMessage("dl_sdk_operate_login_click", getProxyActivity()));
                // The login event is sent before the subclass's login() runs.
                login();
            }
        });
    }

    /**
     * Implemented by subclasses to get the carrier token and then call startLogin.
     */
    protected abstract void login();

    public void startLogin(String token, String access_token, int one_click_type) {
        // The dialog is shown before the presenter call and is not dismissed here; mLoginPresent
        // is null until initView has run.
        UiUtil.showProgressDialog(getProxyActivity());
        // 尝试运营商登录
        mLoginPresent.loginOperators(token, access_token, one_click_type);
    }
}
