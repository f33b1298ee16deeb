/*
 * Hands callers the shared NewAccountHttpHelper instance as their IAccountHelper implementation.
 */
package com.evdelix.core.httpServer;

import com.evdelix.core.interfaces.IAccountHelper;

/**
 * 提供账号接口的实现
 */
public class AccountHttpFactory {

    public static IAccountHelper createAccountHelper() {
        return NewAccountHttpHelper.getInstance();
    }
}
