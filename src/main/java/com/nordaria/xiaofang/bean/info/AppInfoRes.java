/*
 * Wraps a response whose data field holds a single AppInfo object.
 */
package com.nordaria.xiaofang.bean.info;

public class AppInfoRes {
    private AppInfo data;

    public AppInfo getData() {
        return data;
    }
}
