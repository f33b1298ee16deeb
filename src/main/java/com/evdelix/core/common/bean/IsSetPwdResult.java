package com.evdelix.core.common.bean;

/**
 * 是否设置过密码的返回,带设置密码用的token
 */
public class IsSetPwdResult {

    private String token;

    public String getToken() {
        return token;
    }
}
