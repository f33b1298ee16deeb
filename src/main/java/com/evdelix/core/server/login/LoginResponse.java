/*
 * Holds the result of one login as plain fields. LoginInnerCallback stamps unionUserAccount and
 * keeps the full object as the current response. It then builds a second instance for the caller
 * that carries only the account, unionUserId and an encoded authorizeCode.
 */
package com.evdelix.core.server.login;

import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.List;

/**
 * 登录结果
 */
public class LoginResponse {

    private String unionUserAccount;
    /**
     * This is the raw code from the login. In the caller's copy it holds the Base64 of this code
     * followed by the first game user's game_user_id.
     */
    private String authorizeCode;
    private String userShowName;
    private String autoLoginToken;
    private String unionUserId;
    private String platUserId;
    /**
     * LoginInnerCallback reads entry 0, so this list must not be empty when a login succeeds.
     */
    private List<GameUserBean> gameUserList;
    /**
     * False until set.
     */
    private boolean newUser;

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public void setUnionUserId(String unionUserId) {
        this.unionUserId = unionUserId;
    }

    public String getPlatUserId() {
        return platUserId;
    }

    public void setPlatUserId(String platUserId) {
        this.platUserId = platUserId;
    }

    public List<GameUserBean> getGameUserList() {
        return gameUserList;
    }

    public void setGameUserList(List<GameUserBean> gameUserList) {
        this.gameUserList = gameUserList;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
