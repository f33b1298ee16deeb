// Stand-in for the plugin-host framework (outside code): the package a plugin screen belongs to.
// Everything runs from the one APK here, so only the name is kept.
package com.evdelix.dynamicload.internal;

public class DLPluginPackage {
    public String packageName;

    public DLPluginPackage(String packageName) {
        this.packageName = packageName;
    }
}
