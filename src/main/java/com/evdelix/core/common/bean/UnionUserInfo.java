/*
 * Holds the signed-in user's ids, channel, access token, account and real-name type as a mutable
 * bean. Being Serializable, an instance can go through Java serialization, since each field is a
 * String or an int.
 */
package com.evdelix.core.common.bean;

import java.io.Serializable;

/**
 * 游戏侧看到的已登录用户,字段名即传给页面的json字段名
 */
public class UnionUserInfo implements Serializable {

    /**
     * Each String field starts as null, and its setter stores whatever it is given, null included,
     * with no checks.
     */
    private String union_user_id;
    private String union_app_id;
    private String union_channel;
    private String access_token;
    private String platform_user_id;
    private String union_user_account;
    /**
     * Stays 0 until setUnion_realname_type is called, because int fields default to zero; no range
     * is enforced here.
     */
    private int union_realname_type;

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getPlatform_user_id() {
        return platform_user_id;
    }

    public void setPlatform_user_id(String platform_user_id) {
        this.platform_user_id = platform_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realname_type = union_realname_type;
    }
}
