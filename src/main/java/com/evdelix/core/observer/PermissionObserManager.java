/*
 * Keeps one process-wide list of permission listeners and passes each permission request result to
 * every registered listener, in the order they were added. Listeners are added and removed
 * explicitly, and a listener stays registered for every later notification until it is removed.
 */
package com.evdelix.core.observer;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PermissionObserManager {
    private static volatile PermissionObserManager observerManager;
    private List<PermissionObserverListener> list = new ArrayList<>();

    /**
     * The volatile field lets the unsynchronized first check see a fully built instance, and the
     * second check inside the lock ensures only one instance is created.
     */
    public static PermissionObserManager getInstance() {
        if (observerManager==null){
            synchronized (PermissionObserManager.class){
                if (observerManager==null){
                    observerManager = new PermissionObserManager();
                }
            }
        }

        return observerManager;
    }

    public void add(PermissionObserverListener permissionObserverListener) {
        list.add(permissionObserverListener);
    }

    /**
     * Every listener gets the same array objects, so a listener that changes them affects the
     * listeners after it.
     */
    public void notifyObserver(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (PermissionObserverListener permissionObserverListener : list) {
            permissionObserverListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Removes only the first equal entry, so a listener added twice stays registered once.
     */
    public void remove(PermissionObserverListener permissionObserverListener) {
        if (list.contains(permissionObserverListener)) {
            list.remove(permissionObserverListener);
        }
    }
}
