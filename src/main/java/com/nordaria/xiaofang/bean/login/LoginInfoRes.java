/*
 * Wraps a response whose data field holds a single LoginInfo object.
 */
package com.nordaria.xiaofang.bean.login;

public class LoginInfoRes {
    private LoginInfo data;

    public LoginInfo getData() {
        return data;
    }
}
