/*
 * Builds the ILogin that LoginManager.login delegates to, a new object on each call.
 */
package com.evdelix.core.server.login;

import com.evdelix.core.interfaces.ILogin;

/**
 * 按平台提供登录实现，目前所有平台都用 UnionLogin
 */
public class LoginFactory {

    public static ILogin getLoginInstance(int platform) {
        return new UnionLogin();
    }
}
