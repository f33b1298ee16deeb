/*
 * Keeps a static list of registered activities so every open instance of one class can be finished
 * and dropped. Both methods lock on the class, so adding and removing never interleave.
 */
package com.evdelix.core.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的防沉迷页面，新页面打开前关闭旧页面
 */
public class ActivityCache {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static synchronized void finishSingleActivityByClass(Class<?> cls) {
        Iterator<Activity> iterator = sActivities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Only the exact runtime class matches, so subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }
}
