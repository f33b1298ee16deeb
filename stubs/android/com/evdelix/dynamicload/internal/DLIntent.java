// Stand-in for the plugin-host framework (outside code): an Intent that names a plugin class
// and its package; DLPluginManager turns it into an Intent for the proxy activity or service.
package com.evdelix.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    /** Extras under which the proxy finds the plugin class and package. */
    public static final String EXTRA_CLASS = "dl.extra.class";
    public static final String EXTRA_PACKAGE = "dl.extra.package";

    public enum LuncherMode {
        STANDARD, SINGLE_TASK
    }

    /** SINGLE_TASK opens the plugin in the singleTask proxy. */
    public LuncherMode mLuncherMode = LuncherMode.STANDARD;

    private String mPluginPackage;
    private Class<?> mPluginClass;

    public DLIntent() {
        super();
    }

    public DLIntent(String pluginPackage, Class<?> pluginClass) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        mPluginPackage = pluginPackage;
    }

    public Class<?> getPluginClass() {
        return mPluginClass;
    }

    public void setPluginClass(Class<?> pluginClass) {
        mPluginClass = pluginClass;
    }
}
