/*
 * Mutable record of three strings: a name, an app name and the packege field. Each is public and
 * also has a getter and setter.
 */
package com.mitetra.android.fakecallme.Model;

public class ShareInfo {
    public String name, appName, packege;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackege() {
        return packege;
    }

    public void setPackege(String packege) {
        this.packege = packege;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
