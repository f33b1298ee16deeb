package com.evdelix.core.interfaces;

/**
 * 跟随游戏Activity生命周期的对象(UnionSDK的onCreate/onResume/...)
 */
public interface IActivityLifecycle {
}
