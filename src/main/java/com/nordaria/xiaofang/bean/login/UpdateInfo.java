/*
 * Stores the app update details (app name, a server flag, the latest Android version, the force
 * flag, the download address and the upgrade notes) as six plain strings with getters, setters and
 * a toString. No value is parsed or checked here, so turning the version or the force flag into
 * something comparable is left to whoever reads them.
 */
package com.nordaria.xiaofang.bean.login;

public class UpdateInfo {
    private String appName; // 本APP的名称
    private String serverFlag;
    private String androidserverVersion; // 最新的版本
    /**
     * Kept as a String, not a boolean, so callers must interpret its text themselves; an unset
     * value stays null.
     */
    private String androidlastForce; // 是否强制更新
    private String androidupdateurl; //新版本的下载地址
    private String androidupgradeinfo; //新版本对应的升级内容

    /**
     * Wraps each value in single quotes, so a null prints as 'null' and an empty string as ''.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "appName='" + appName + '\'' +
                ", serverFlag='" + serverFlag + '\'' +
                ", androidserverVersion='" + androidserverVersion + '\'' +
                ", androidlastForce='" + androidlastForce + '\'' +
                ", androidupdateurl='" + androidupdateurl + '\'' +
                ", androidupgradeinfo='" + androidupgradeinfo + '\'' +
                '}';
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerFlag() {
        return serverFlag;
    }

    public void setServerFlag(String serverFlag) {
        this.serverFlag = serverFlag;
    }

    public String getAndroidserverVersion() {
        return androidserverVersion;
    }

    public void setAndroidserverVersion(String androidserverVersion) {
        this.androidserverVersion = androidserverVersion;
    }

    public String getAndroidlastForce() {
        return androidlastForce;
    }

    public void setAndroidlastForce(String androidlastForce) {
        this.androidlastForce = androidlastForce;
    }

    public String getAndroidupdateurl() {
        return androidupdateurl;
    }

    public void setAndroidupdateurl(String androidupdateurl) {
        this.androidupdateurl = androidupdateurl;
    }

    public String getAndroidupgradeinfo() {
        return androidupgradeinfo;
    }

    public void setAndroidupgradeinfo(String androidupgradeinfo) {
        this.androidupgradeinfo = androidupgradeinfo;
    }
}
