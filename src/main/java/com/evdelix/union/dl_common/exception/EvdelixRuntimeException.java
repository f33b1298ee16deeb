/*
 * Unchecked, so callers need no throws clause; it carries only a message.
 */
package com.evdelix.union.dl_common.exception;

/**
 * 渠道接口调用顺序不对（如未初始化）时抛出
 */
public class EvdelixRuntimeException extends RuntimeException {

    public EvdelixRuntimeException(String message) {
        super(message);
    }
}
