/*
 * Carries one event to ObserverManager; the two-argument constructor leaves timelyHandler false.
 */
package com.evdelix.core.server.observer;

/**
 * 发给ObserverManager的统计事件。what为事件标签,obj为Context,
 * timelyHandler为true时立即上报,否则先存入数据库
 */
public class EventMessage {

    /**
     * These fields are public and mutable; the callers shown here pass a string tag as what.
     */
    public Object what;
    public Object obj;
    public boolean timelyHandler;

    public EventMessage(Object what, Object obj) {
        this(what, obj, false);
    }

    public EventMessage(Object what, Object obj, boolean timelyHandler) {
        this.what = what;
        this.obj = obj;
        this.timelyHandler = timelyHandler;
    }
}
