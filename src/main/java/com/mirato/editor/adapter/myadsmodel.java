/*
 * One house app's name and icon, as listed by ApiInterface.NativeMyads.
 */
package com.mirato.editor.adapter;

/**
 * One entry of the house-app list.
 */
public class myadsmodel {
    String appName;
    String appIcon;

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
