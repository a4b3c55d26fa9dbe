/*
 * Wraps a response whose data field is a plain string, not an object.
 */
package com.nordaria.xiaofang.bean.login;

public class ConfigProtocolRes {
    private String data;

    public String getData() {
        return data;
    }
}
