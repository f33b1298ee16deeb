/*
 * Stores the application context in a static field when the process starts.
 */
package com.evdelix.core;

import android.app.Application;
import android.content.Context;

/**
 * 宿主Application,保存全局的applicationContext
 */
public class UnionApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
