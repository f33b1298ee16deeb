/*
 * Carries one saved account between the login flow and the local database as plain mutable fields:
 * account, stored password, auto-login token, flags, page tag, last login time, uid, login type
 * and app details. The flag fields are Strings meant to hold TRUE or FALSE, and pageTag is meant
 * to hold one of the two page constants.
 */
package com.evdelix.core.common.bean;

/**
 * 本地保存的帐号信息(帐号、密码或其md5、自动登录token),用于登录和本地数据库
 */
public class UserInfo {

    // is_auto / is_first_in 的取值,服务器和Boolean.parseBoolean都按字符串读取
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    // 登录发起的页面(page_tag)
    public static final String IS_FROM_PAGE_LOGIN = "login";
    public static final String IS_FROM_PAGE_REGISTER = "register";

    private String userAccount;
    private String password;
    private String autoToken;
    /**
     * A null value, as before setIsAuto is called, reads as false through Boolean.parseBoolean,
     * the same as FALSE.
     */
    private String isAuto;
    private String isFirstIn;
    /**
     * The setter accepts any String, so a value other than the two IS_FROM_PAGE constants is kept
     * as it is.
     */
    private String pageTag;
    private String lastLoginTime;
    private String uid;
    private String loginType;
    private String appName;
    private String appId;
    /**
     * A primitive, so it is false until setTourist(true) is called, unlike the String flags, which
     * start as null.
     */
    private boolean tourist;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAutoToken() {
        return autoToken;
    }

    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public String getIsFirstIn() {
        return isFirstIn;
    }

    public void setIsFirstIn(String isFirstIn) {
        this.isFirstIn = isFirstIn;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isTourist() {
        return tourist;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    // 初始密码: 本地保存的密码
    public String getInit_pass() {
        // Reads the same field as getPassword, so setPassword changes what both return.
        return password;
    }
}
