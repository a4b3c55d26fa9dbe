/*
 * Wraps a response whose data field holds a single UpdateInfo object.
 */
package com.nordaria.xiaofang.bean.login;

public class UpdateInfoRes {
    private UpdateInfo data;

    public UpdateInfo getData() {
        return data;
    }
}
