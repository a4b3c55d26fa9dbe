/*
 * Holds a response whose data is one ActiveList object, exposed through getData without a setter.
 */
package com.nordaria.xiaofang.bean.system;

public class ActiveListRes {
    private ActiveList data;

    public ActiveList getData() {
        return data;
    }
}
