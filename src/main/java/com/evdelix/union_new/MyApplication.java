/*
 * Application entry point that defers entirely to UnionApplication's startup.
 */
package com.evdelix.union_new;

import com.evdelix.core.UnionApplication;

public class MyApplication extends UnionApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
