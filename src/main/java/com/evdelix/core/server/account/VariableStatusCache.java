/*
 * Holds, in one lazily created shared instance, the values a user has typed or toggled on the
 * account login, phone login, register and phone register forms, so they last while those views
 * are rebuilt. Views read and write each field through its getter and setter, and clear() puts
 * every instance field back to its starting value. The static fields sit outside the instance and
 * clear() does not reset them. The two start times are taken once, when the class loads, as whole
 * seconds by integer division of the millisecond clock: for example, 5,999 ms gives 5.
 */
package com.evdelix.core.server.account;

/**
 *
 * 账号状态临时缓存
 */

public class VariableStatusCache {

    private static final String SAVE_NOT_USER_ACCOUNT = "save_not_user_account";
    /**
     * Static flag that callers read and write directly rather than through the instance; clear()
     * leaves it unchanged.
     */
    public static boolean needUploadPayInit = false;
    /** sdk 初始化时间 (秒)，在线时长的起点 */
    public static long SDK_INIT_TIME = System.currentTimeMillis() / 1000;
    /** 可重置的在线时长起点 (秒) */
    public static long SDK_CAN_RESET_TIME = SDK_INIT_TIME;
    /**
     * The login form strings start empty rather than null, and clear() puts the empty value back,
     * so readers can call string methods on them as long as no caller sets null.
     */
    private String mLoginAccount = "";
    private String mLoginPsd = "";
    /**
     * Both visibility flags start true, and clear() sets them back to true.
     */
    private boolean mLoginPsdShowed = true;
    private boolean mCanShowPsdView = true;

    /**
     * Uses three states rather than a boolean, so INIT can tell a checkbox the user never touched
     * from one explicitly left unchecked (NOTCHECK); clear() returns it to INIT.
     */
    private CheckEnum mLoginAgreeChecked = CheckEnum.INIT;

    //手机登录相关
    private String mPhoneLoginNum = "";
    private String mPhoneLoginSms = "";
    private CheckEnum mSmsAgreeChecked = CheckEnum.INIT;

    //注册相关
    private String mRegisterAccount = "";
    private String mRegisterPsd = "";
    /**
     * The register agreement starts checked (true), while the login agreement starts at INIT.
     */
    private boolean mPortrolCheck = true;
    private boolean mRegisterPsdShowed = true;
    /**
     * Starts true, and clear() sets it back to true.
     */
    private boolean autoAccount = true;

    //手机注册相关
    private String mPhoneRegisterNum = "";
    private String mPhoneRegisterSms = "";
    private boolean mSmsPortrolCheck = true;

    /**
     * The only instance flag here that starts false; clear() sets it back to false.
     */
    private boolean registerEnterVisible = false;

    /**
     * Created on the first call to getInstance(); every later call returns the same object.
     */
    private static VariableStatusCache mInstance = null;

    /**
     * Private, so getInstance() is the only way to obtain an instance.
     */
    private VariableStatusCache(){

    }

    public static VariableStatusCache getInstance(){
        if (mInstance == null){
            mInstance = new VariableStatusCache();
        }
        return  mInstance;
    }

    public String getLoginAccount() {
        return mLoginAccount;
    }

    public void setLoginAccount(String mLoginAccount) {
        this.mLoginAccount = mLoginAccount;
    }

    public void setLoginPsdShowed( boolean mPsdShowed) {
        this.mLoginPsdShowed = mPsdShowed;
    }

    public boolean isLoginPsdShowed() {
        return mLoginPsdShowed;
    }

    public String getLoginPsd() {
        return mLoginPsd;
    }

    public void setLoginPsd(String mLoginPsd) {
        this.mLoginPsd = mLoginPsd;
    }

    public String getPhoneLoginNum() {
        return mPhoneLoginNum;
    }

    public void setPhoneLoginNum(String mPhoneLoginNum) {
        this.mPhoneLoginNum = mPhoneLoginNum;
    }

    public String getPhoneLoginSms() {
        return mPhoneLoginSms;
    }

    public void setPhoneLoginSms(String mPhoneLoginSms) {
        this.mPhoneLoginSms = mPhoneLoginSms;
    }

    public String getRegisterAccount() {
        return mRegisterAccount;
    }

    public void setRegisterAccount(String mRegisterAccount) {
        this.mRegisterAccount = mRegisterAccount;
    }

    public String getRegisterPsd() {
        return mRegisterPsd;
    }

    public void setRegisterPsd(String mRegisterPsd) {
        this.mRegisterPsd = mRegisterPsd;
    }

    public boolean isPortrolCheck() {
        return mPortrolCheck;
    }

    public void setPortrolCheck(boolean mPortrolCheck) {
        this.mPortrolCheck = mPortrolCheck;
    }

    public String getPhoneRegisterNum() {
        return mPhoneRegisterNum;
    }

    public void setPhoneRegisterNum(String mPhoneRegisterNum) {
        this.mPhoneRegisterNum = mPhoneRegisterNum;
    }

    public String getPhoneRegisterSms() {
        return mPhoneRegisterSms;
    }

    public void setPhoneRegisterSms(String mPhoneRegisterSms) {
        this.mPhoneRegisterSms = mPhoneRegisterSms;
    }

    public boolean isSmsPortrolCheck() {
        return mSmsPortrolCheck;
    }

    public void setSmsPortrolCheck(boolean mSmsPortrolCheck) {
        this.mSmsPortrolCheck = mSmsPortrolCheck;
    }

    public boolean canShowPsd(){
        return mCanShowPsdView;
    }

    public void setCanShowPsd(boolean show){
        mCanShowPsdView = show;
    }

    public boolean isRegisterPsdShowed() {
        return mRegisterPsdShowed;
    }

    public void setRegisterPsdShowed(boolean mRegisterPsdShowed) {
        this.mRegisterPsdShowed = mRegisterPsdShowed;
    }

    public boolean getAutoAccount() {
        return autoAccount;
    }

    public void setAutoAccount(boolean autoAccount) {
        this.autoAccount = autoAccount;
    }

    /**
     * Returns the three-state value rather than a boolean, even with the is- prefix, so callers
     * compare it against the CheckEnum constants.
     */
    public CheckEnum isLoginAgreeChecked() {
        return mLoginAgreeChecked;
    }

    public void setLoginAgreeChecked(CheckEnum mLoginAgreeChecked) {
        this.mLoginAgreeChecked = mLoginAgreeChecked;
    }

    public CheckEnum isSmsAgreeChecked() {
        return mSmsAgreeChecked;
    }

    public void setSmsAgreeChecked(CheckEnum mSmsAgreeChecked) {
        this.mSmsAgreeChecked = mSmsAgreeChecked;
    }

    /**
     * Resets every instance field to its declared starting value. The static flag and the start
     * times are left as they are, and the singleton is kept, so getInstance() still returns the
     * same object afterwards.
     */
    public void clear(){
        mLoginAccount = "";
        mLoginPsd = "";
        mLoginAgreeChecked = CheckEnum.INIT;
        mPhoneLoginNum = "";
        mPhoneLoginSms = "";

        mSmsAgreeChecked = CheckEnum.INIT;
        mRegisterAccount = "";
        mRegisterPsd = "";
        mPhoneRegisterNum = "";
        mPhoneRegisterSms = "";
        mSmsPortrolCheck = true;
        mPortrolCheck = true;
        autoAccount = true;
        mRegisterPsdShowed = true;
        mLoginPsdShowed = true;
        mCanShowPsdView = true;
        registerEnterVisible = false;
    }

    public boolean isRegisterEnterVisible() {
        return registerEnterVisible;
    }

    public void setRegisterEnterVisible(boolean registerEnterVisible) {
        this.registerEnterVisible = registerEnterVisible;
    }

    /**
     * INIT is the untouched state, used at start and after clear(); CHECKED and NOTCHECK record an
     * explicit choice.
     */
    public enum CheckEnum{
        INIT,CHECKED,NOTCHECK;
    }
}
