/*
 * Wraps a response whose data field holds a Register object.
 */
package com.nordaria.xiaofang.bean.login;

public class RegisterRes {
    private Register data;

    public Register getData() {
        return data;
    }
}
