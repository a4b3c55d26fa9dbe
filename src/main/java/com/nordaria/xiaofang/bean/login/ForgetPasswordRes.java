/*
 * Wraps a response whose data field is typed as Object, leaving its shape to the caller.
 */
package com.nordaria.xiaofang.bean.login;

public class ForgetPasswordRes {
    private Object data;

    public Object getData() {
        return data;
    }
}
