/*
 * Holds an app's name, package name and an integer type through plain getters and setters; fields
 * are snake_case while the accessors are camel case.
 */
package com.evdelix.core.common.bean;

public class AppInfo {

    private String app_name;
    private String package_name;
    private int type;

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String mAppName) {
        app_name = mAppName;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String mPackageName) {
        package_name = mPackageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
