/*
 * Unchecked, so it can be thrown without being declared; it holds only a message.
 */
package com.evdelix.user_center.exception;

/**
 * 用户中心使用不当时抛出
 */
public class UserCenterException extends RuntimeException {

    public UserCenterException(String message) {
        super(message);
    }
}
