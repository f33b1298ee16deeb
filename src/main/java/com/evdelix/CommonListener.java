/*
 * Single-method callback that hands back one result of any type.
 */
package com.evdelix;

/**
 * 通用结果回调
 */
public interface CommonListener {

    void result(Object obj);
}
